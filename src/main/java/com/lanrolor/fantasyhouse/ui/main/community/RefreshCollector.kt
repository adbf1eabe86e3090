package com.lanrolor.fantasyhouse.ui.main.community

import com.lanrolor.fantasyhouse.ui.main.community.data.BookList
import kotlinx.coroutines.flow.FlowCollector

class RefreshCollector(
    private val fragment: BaseBookListContentFragment
) : FlowCollector<List<BookList>> {

    override suspend fun emit(value: List<BookList>) {
        // Marks the refresh successful after 500 ms. The last flag comes from the view model's
        // isComplete.
        fragment.binding.refresh.finishRefresh(500, true, fragment.viewModel.isComplete())
        fragment.adapter.setItems(value)
        // Only scrolls to the top when there is data, because an empty list has no position 0.
        if (value.isNotEmpty()) fragment.binding.rvBookList. scrollToPosition(0)
    }
}
