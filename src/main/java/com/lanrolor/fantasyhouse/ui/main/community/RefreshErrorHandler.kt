package com.lanrolor.fantasyhouse.ui.main.community

/**
 * Ends the pull-to-refresh in the failed state and leaves the items as they are.
 */
internal suspend fun BaseBookListContentFragment.handleRefreshError() {
    binding.refresh.finishRefresh(false)
}
