package com.lanrolor.fantasyhouse.ui.main.adapter

import com.lanrolor.fantasyhouse.bookshelf.book.mapping.PushBook

/**
 * Host-side handlers for opening one recommended PushBook or the list behind it.
 */
interface PushBookCallback {
    /**
     * 打开推荐书籍
     */
    fun openPushBook(pushBook: PushBook)

    /**
     * 打开推荐书籍列表
     */
    fun openPushBookList(pushBook: PushBook)

}
