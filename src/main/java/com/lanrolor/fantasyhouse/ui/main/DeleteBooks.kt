package com.lanrolor.fantasyhouse.ui.main

import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.help.http.provider.NetDataProvider

suspend fun deleteBooks(delList: List<Book>) {
    // The list is spread into the vararg; an empty list passes no books.
    NetDataProvider.delBook(books = *(delList.toTypedArray()))
}
