/*
 * Dialog-button callback that adds the book to the bookshelf before calling reportAndFinish, so
 * the add runs while the activity is still open.
 */
package com.lanrolor.fantasyhouse.ui.book.read

import android.content.DialogInterface
import com.lanrolor.fantasyhouse.data.entities.Book

internal class ReadBookActivityFinishExitConfirm(private val activity: ReadBookActivity, private val book: Book) : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        activity.addCurrentBookToBookshelf(book, "退出阅读")
        activity.reportAndFinish()
    }
}
