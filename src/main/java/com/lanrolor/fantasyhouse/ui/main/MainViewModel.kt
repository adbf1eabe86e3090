package com.lanrolor.fantasyhouse.ui.main

import android.app.Application
import com.jalvabex.baselib.utils.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.base.BaseViewModel
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookViewModel

/** MainActivity's state shared by its tabs: the books whose catalogs are being checked. */
class MainViewModel(application: Application) : BaseViewModel(application) {

    /** bookUrls being checked for new chapters; their update badge stays hidden meanwhile. */
    val updateList: MutableSet<String> = java.util.Collections.synchronizedSet(hashSetOf())

    /**
     * Checks the catalogs of [books] through their sources (local books and books without an
     * installed source are skipped): totalChapterNum becomes the catalog's size and the chapters
     * found since the last check are added to lastCheckCount (the shelf's mark). A book's first
     * check only stores the count. Each finished book is announced as "upBookToc".
     */
    fun upToc(books: List<Book>) {
        val sources = App.db.bookSourceDao.all.associateBy { it.bookSourceUrl }
        books.forEach { book ->
            val source = sources[book.origin]
            if (book.isLocalBook() || source == null || !updateList.add(book.bookUrl)) return@forEach
            execute {
                try {
                    val toc = ReadBookViewModel.webToc(book, this, refresh = true) // the reader's catalog, cached for it
                    // The row is read again: the user may have opened or moved the book meanwhile.
                    val cur = App.db.bookDao.getBook(book.bookUrl) ?: return@execute
                    if (toc.isNotEmpty()) {
                        if (cur.totalChapterNum > 0 && toc.size > cur.totalChapterNum) {
                            cur.lastCheckCount += toc.size - cur.totalChapterNum
                        }
                        cur.totalChapterNum = toc.size
                        cur.latestChapterTitle = toc.last().title
                        if (cur.tocUrl.isBlank()) cur.tocUrl = book.tocUrl
                    }
                    updateList.remove(book.bookUrl)
                    App.db.bookDao.update(cur)
                } catch (e: Exception) {
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    LogUtils.e("MainViewModel", "upToc ${book.name}: $e")
                } finally {
                    updateList.remove(book.bookUrl)
                    LiveEventBus.get("upBookToc", String::class.java).post(book.bookUrl)
                }
            }
        }
    }

    /** The shelf opened [book]: its new-chapter mark is cleared. */
    fun clearMark(book: Book) {
        if (book.lastCheckCount == 0) return
        book.lastCheckCount = 0
        execute {
            App.db.bookDao.getBook(book.bookUrl)?.let {
                it.lastCheckCount = 0
                App.db.bookDao.update(it)
            }
        }
    }
}
