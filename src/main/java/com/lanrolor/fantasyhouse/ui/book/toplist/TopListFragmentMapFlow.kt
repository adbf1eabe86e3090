/*
 * Wraps a flow of book lists so collecting it routes each upstream list through
 * TopListFragmentMapCollector, emitting the fragment's existing items followed by the new ones.
 */
package com.lanrolor.fantasyhouse.ui.book.toplist

import com.lanrolor.fantasyhouse.ui.book.toplist.data.TagBook
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TopListFragmentMapFlow(
    private val flow: Flow<List<TagBook>>,
    private val fragment: TopListFragment
): Flow<ArrayList<TagBook>> {
    override suspend fun collect(collector: FlowCollector<ArrayList<TagBook>>) {
        flow.collect(TopListFragmentMapCollector(collector, fragment))
    }
}
