package com.lanrolor.fantasyhouse.ui.main.community

import com.lanrolor.fantasyhouse.ui.main.community.data.BookListDetailsResult

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.flow.FlowCollector

/**
 * Ends the pull-to-refresh in the failed state and leaves the items as they are.
 */
internal suspend fun BaseBookListContentFragment.handleRefreshError() {
    binding.refresh.finishRefresh(false)
}

internal suspend fun refreshErrorHandler(
    fragment: BookListDetailsFragment,
    collector: FlowCollector<BookListDetailsResult?>,
    e: Throwable
) {
    // Stops the refresh indicator and marks the refresh as failed.
    fragment.binding.refresh.finishRefresh(false)
}

/** Ends a refresh or a load of the next page after 500 ms; [noMore] ends paging (a refresh starts it again). */
internal fun SmartRefreshLayout.finish(refresh: Boolean, success: Boolean, noMore: Boolean) {
    if (refresh) finishRefresh(500, success, noMore) else finishLoadMore(500, success, noMore)
}
