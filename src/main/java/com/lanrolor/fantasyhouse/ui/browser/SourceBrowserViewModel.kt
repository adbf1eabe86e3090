package com.lanrolor.fantasyhouse.ui.browser

import android.app.Application
import com.jalvabex.baselib.utils.LogUtils
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.base.BaseViewModel
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.data.entities.BookSource
import com.lanrolor.fantasyhouse.model.webBook.WebBook

/** Makes a book of a source's page (its rules read the page) for purify reading; the shelf's copy when it has one. */
class SourceBrowserViewModel(application: Application) : BaseViewModel(application) {

    var callBack: Callback? = null
    var validBook: Book? = null
        private set
    var inBookshelf = false
        private set
    var opening = false
        private set

    fun tryCreateBook(url: String, bookSource: BookSource) {
        opening = true
        execute {
            val book = WebBook(bookSource).getBookInfoSuspend(
                Book(bookUrl = url, origin = bookSource.bookSourceUrl, originName = bookSource.bookSourceName), true
            )
            check(book.name.isNotBlank()) { "no book at $url" }
            val shelf = App.db.bookDao.getBook(book.name, book.author)?.takeIf { !it.isHide }
            inBookshelf = shelf != null
            shelf ?: book
        }.onSuccess {
            validBook = it
            opening = false
            callBack?.createBookSuccess()
        }.onError {
            LogUtils.w("SourceBrowserViewModel", "$it")
            opening = false
            callBack?.createBookFailed()
        }
    }

    /** A book not on the shelf is kept hidden (the reader needs it stored). */
    fun saveBook(book: Book, success: () -> Unit) {
        execute {
            if (!inBookshelf) App.db.bookDao.insert(book.apply { isHide = true })
        }.onSuccess { success() }
    }

    interface Callback {
        fun createBookFailed()
        fun createBookSuccess()
    }
}
