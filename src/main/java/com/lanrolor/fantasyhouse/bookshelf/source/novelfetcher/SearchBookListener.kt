/*
 * Search callbacks: each found book arrives through onSearching, which subclasses must implement;
 * onStart and onFinish default to doing nothing.
 */
package com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher

import com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.mapping.BookInfo

/**
 * desc:   搜索事件监听
 * 抛出的每个事件可能携带的数据如下：
 * onSearching 表示检索到的一条书籍信息，BookInfo格式
 * onFinish 报错信息
 */
abstract class SearchBookListener {
    open fun onStart(){}

    abstract fun onSearching(bookInfo: BookInfo)

    open fun onFinish(error: String){}
}
