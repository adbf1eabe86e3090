package com.lanrolor.fantasyhouse.ui.main.community

import com.lanrolor.fantasyhouse.ui.main.community.data.BookListDetailsResult

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun refreshErrorHandler(
    fragment: BookListDetailsFragment,
    collector: FlowCollector<BookListDetailsResult?>,
    e: Throwable
) {
    // Stops the refresh indicator and marks the refresh as failed.
    fragment.binding.refresh.finishRefresh(false)
}
