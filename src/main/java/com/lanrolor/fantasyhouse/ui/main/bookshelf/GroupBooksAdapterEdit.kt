package com.lanrolor.fantasyhouse.ui.main.bookshelf

import com.lanrolor.fantasyhouse.ui.main.bookshelf.books.BaseBooksAdapter

// The list adapter's members GroupBooksDialog calls (the dialog itself keeps the edit mode: it opens no book then).

/** Redraws the row of the book [bookUrl] (its catalog was updated). */
internal fun BaseBooksAdapter<*>.notification(bookUrl: String) {
    val i = getItems().indexOfFirst { it.bookUrl == bookUrl }
    if (i >= 0) notifyItemChanged(i)
}

internal fun BaseBooksAdapter<*>.startEdit() = notifyDataSetChanged()

internal fun BaseBooksAdapter<*>.exitEdit() = notifyDataSetChanged()
