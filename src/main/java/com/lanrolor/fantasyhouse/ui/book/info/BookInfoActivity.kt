package com.lanrolor.fantasyhouse.ui.book.info

import android.content.Context
import androidx.fragment.app.Fragment
import com.lanrolor.fantasyhouse.base.PlainActivity
import org.jetbrains.anko.internals.AnkoInternals

/** Book info (its job, J15, is not built yet: the plain screen names the book). */
class BookInfoActivity : PlainActivity() {
    companion object {
        fun openActivity(fragment: Fragment, name: String, author: String, entrance: String, vararg params: Pair<String, Any?>) =
            openActivity(fragment.requireActivity(), name, author, entrance, *params)

        fun openActivity(context: Context, name: String, author: String, entrance: String, vararg params: Pair<String, Any?>) =
            AnkoInternals.internalStartActivity(
                context, BookInfoActivity::class.java,
                arrayOf("name" to name, "author" to author, "entrance" to entrance, *params)
            )
    }
}
