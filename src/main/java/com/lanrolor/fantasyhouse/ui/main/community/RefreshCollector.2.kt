package com.lanrolor.fantasyhouse.ui.main.community

import com.lanrolor.fantasyhouse.ui.main.community.data.BookListInfo

import kotlinx.coroutines.flow.FlowCollector

class RefreshCollector(
    private val fragment: BookListDetailsFragment
) :
    FlowCollector<Any?> {
    suspend fun emit(value: ArrayList<BookListInfo>?) {
        // A fragment without a context is detached, so the result is dropped and its views are not
        // touched.
        if (fragment.context != null) {
            fragment.binding.refresh.finishRefresh(
                500,
                true,
                fragment.viewModel.isComplete()
            )
            fragment.adapter.setItems(value)
        }
    }

    /**
     * A value that is not a list throws ClassCastException here.
     */
    override suspend fun emit(value: Any?) {
        emit(value as ArrayList<BookListInfo>?)
    }


}
