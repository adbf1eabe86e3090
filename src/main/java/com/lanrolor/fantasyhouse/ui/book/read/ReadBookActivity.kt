package com.lanrolor.fantasyhouse.ui.book.read

import android.content.Context
import androidx.fragment.app.Fragment
import com.lanrolor.fantasyhouse.base.PlainActivity
import com.lanrolor.fantasyhouse.data.entities.Book
import org.jetbrains.anko.internals.AnkoInternals

/** The reader (its job, J17, is not built yet: the plain screen names the book). */
class ReadBookActivity : PlainActivity() {
    companion object {
        fun openActivity(fragment: Fragment, bookUrl: String, book: Book, entrance: String, vararg params: Pair<String, Any?>) =
            openActivity(fragment.requireActivity(), bookUrl, book, entrance, *params)

        fun openActivity(context: Context, bookUrl: String, book: Book, entrance: String, vararg params: Pair<String, Any?>) =
            AnkoInternals.internalStartActivity(
                context, ReadBookActivity::class.java,
                arrayOf("bookUrl" to bookUrl, "bookName" to book.name, "entrance" to entrance, *params)
            )
    }
}
