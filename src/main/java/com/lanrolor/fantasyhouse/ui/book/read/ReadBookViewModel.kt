package com.lanrolor.fantasyhouse.ui.book.read

import android.app.Application
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.base.BaseViewModel
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.service.help.ReadBook

/** The reader's book work: catalog, chapter text, cache, position. */
class ReadBookViewModel(application: Application) : BaseViewModel(application) {

    /** Hides the open book from the shelf (a book read without adding it), then runs [action]. */
    fun hideFromBookshelf(action: () -> Unit) {
        ReadBook.book?.let { book ->
            book.isHide = true
            App.db.bookDao.insert(book)
        }
        action()
    }

    fun cacheBook(book: Book) {
    }
}
