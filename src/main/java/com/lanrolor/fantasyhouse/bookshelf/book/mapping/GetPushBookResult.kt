/*
 * Holds a list of PushBook entries, null until set through the setter.
 */
package com.lanrolor.fantasyhouse.bookshelf.book.mapping

/**
 * 获取推书的返回数据的mapping
 */
class GetPushBookResult {

    private var list: List<PushBook>? = null

    fun getList() = list

    fun setList(list: List<PushBook>?) {
        this.list = list
    }
}
