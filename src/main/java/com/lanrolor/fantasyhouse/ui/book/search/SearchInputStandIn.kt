package com.lanrolor.fantasyhouse.ui.book.search

import android.content.Context
import androidx.fragment.app.Fragment
import com.lanrolor.fantasyhouse.base.PlainActivity
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Stands in for SearchResultActivity.kt (J12, J13) until the search job brings it in: the plain screen names
 * the key word. Delete this file when SearchResultActivity.kt joins the build.
 */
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
