/*
 * Adapts an untyped upstream flow into a flow of book-list lists by collecting it through a
 * NextMapCollector that holds the fragment and the downstream collector.
 */
package com.lanrolor.fantasyhouse.ui.main.community

import com.lanrolor.fantasyhouse.ui.main.community.data.BookListInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NextMapFlow(
    private val flow: Flow<Any?>,
    private val fragment: BookListDetailsFragment
) : Flow<ArrayList<BookListInfo>> {
    override suspend fun collect(collector: FlowCollector<ArrayList<BookListInfo>>) {
        // Upstream collection starts only when this flow is collected, and each collect call
        // starts a new one.
        flow.collect(NextMapCollector(collector, fragment))
    }
}
