/*
 * Ends a pull-to-refresh and shows the new page in whichever fragment this collector was built
 * for.
 */
package com.lanrolor.fantasyhouse.ui.main.community

import com.lanrolor.fantasyhouse.ui.main.community.data.BookList
import com.lanrolor.fantasyhouse.ui.main.community.data.BookListInfo

import kotlinx.coroutines.flow.FlowCollector

/** A refreshed page into a book-list tab ([BaseBookListContentFragment]) or a book list's details ([BookListDetailsFragment]). */
class RefreshCollector private constructor(
    private val listFragment: BaseBookListContentFragment?,
    private val detailsFragment: BookListDetailsFragment?
) : FlowCollector<Any?> {
    constructor(fragment: BaseBookListContentFragment) : this(fragment, null)
    constructor(fragment: BookListDetailsFragment) : this(null, fragment)

    suspend fun emit(value: List<BookList>) {
        val fragment = listFragment!!
        // Finishes the refresh after 500 ms as a success; isComplete sets the layout's
        // no-more-data state.
        fragment.binding.refresh.finishRefresh(500, true, fragment.viewModel.isComplete)
        fragment.adapter.setItems(value)
        // Jumps back to the top only when the new page has items.
        if (value.isNotEmpty()) fragment.binding.rvBookList. scrollToPosition(0)
    }

    suspend fun emit(value: ArrayList<BookListInfo>?) {
        val fragment = detailsFragment!!
        // A null context means the fragment is detached, so its views are left alone.
        if (fragment.context != null) {
            fragment.binding.refresh.finishRefresh(
                500,
                true,
                fragment.viewModel.isComplete
            )
            fragment.adapter.setItems(value)
        }
    }

    /**
     * Built with a details fragment, the value is cast to ArrayList<BookListInfo>?; otherwise it
     * is cast to List<BookList>.
     */
    override suspend fun emit(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        if (detailsFragment != null) emit(value as ArrayList<BookListInfo>?) else emit(value as List<BookList>)
    }


}
