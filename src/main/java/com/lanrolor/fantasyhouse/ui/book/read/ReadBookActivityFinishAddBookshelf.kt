/*
 * Callback that, for a non-null book, clears its hidden flag, stores it through bookDao, reports
 * an add-to-bookshelf event tagged with an exit-reading source, and shows a toast naming the book.
 * A null book does nothing.
 */
package com.lanrolor.fantasyhouse.ui.book.read

import android.widget.Toast
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.report.sensors.SensorsCache

internal class ReadBookActivityFinishAddBookshelf(private val activity: ReadBookActivity) : Function1<Book?, Unit> {
    override fun invoke(book: Book?) {
        book?.let {
            it.isHide = false
            App.db.bookDao.insert(it)

            // 上报神策，加入书架
            SensorsCache.reportAddBookshelf(it, "退出阅读-书籍列表")

            Toast.makeText(
                activity,
                activity.getString(R.string.read_book_exit_add_bookshelf_succeed, it.name),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
