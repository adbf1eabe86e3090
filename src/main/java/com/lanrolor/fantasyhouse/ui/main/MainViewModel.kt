package com.lanrolor.fantasyhouse.ui.main

import android.app.Application
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanrolor.fantasyhouse.base.BaseViewModel
import com.lanrolor.fantasyhouse.data.entities.Book

/** MainActivity's state shared by its tabs: the books whose catalogs are being checked. */
class MainViewModel(application: Application) : BaseViewModel(application) {

    /** bookUrls being checked for new chapters; their update badge stays hidden meanwhile. */
    val updateList = hashSetOf<String>()

    /** Asks for the catalogs of [books] to be checked; each is announced as "upBookToc". */
    fun upToc(books: List<Book>) {
        books.forEach {
            updateList.add(it.bookUrl)
            LiveEventBus.get("upBookToc", String::class.java).post(it.bookUrl)
        }
    }
}
