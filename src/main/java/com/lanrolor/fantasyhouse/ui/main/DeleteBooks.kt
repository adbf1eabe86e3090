package com.lanrolor.fantasyhouse.ui.main

import com.jalvabex.baselib.utils.LogUtils
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.help.http.provider.NetDataProvider

/** Removes the books from the shelf (their rows), then tells the backend (delBook); a failed post keeps the local delete. */
suspend fun deleteBooks(delList: List<Book>) {
    App.db.bookDao.delete(*delList.toTypedArray())
    // The list is spread into the vararg; an empty list passes no books.
    runCatching { NetDataProvider.delBook(books = *(delList.toTypedArray())) }
        .onFailure { LogUtils.e("deleteBooks", "delBook failed: $it") }
}
