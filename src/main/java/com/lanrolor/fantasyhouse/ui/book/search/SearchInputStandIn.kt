package com.lanrolor.fantasyhouse.ui.book.search

import android.content.Context
import androidx.fragment.app.Fragment
import com.lanrolor.fantasyhouse.base.PlainActivity
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Stands in for SearchInputActivity.kt (excluded until the search job, J11, brings it in with
 * SearchResultActivity and the top lists): the shelf, discover and community tabs open it. Delete
 * this file when SearchInputActivity.kt joins the build.
 */
class SearchInputActivity : PlainActivity()

/** Stands in for SearchResultActivity.kt (J12, J13) the same way: the plain screen names the key word. */
class SearchResultActivity : PlainActivity() {
    companion object {
        fun openActivity(activity: Context, keyWord: String, entrance: String, vararg params: Pair<String, Any?>) =
            AnkoInternals.internalStartActivity(
                activity, SearchResultActivity::class.java, arrayOf("name" to keyWord, "entrance" to entrance, *params)
            )

        fun openActivity(fragment: Fragment, keyWord: String, entrance: String, vararg params: Pair<String, Any?>) =
            openActivity(fragment.requireActivity(), keyWord, entrance, *params)
    }
}
