/*
 * Appends each upstream list to a copy of the fragment's current adapter items and emits the
 * combined list downstream; 20 shown items plus 10 new yield 30.
 */
package com.lanrolor.fantasyhouse.ui.book.toplist

import com.lanrolor.fantasyhouse.ui.book.toplist.data.TagBook
import kotlinx.coroutines.flow.FlowCollector

class TopListFragmentMapCollector(
    private val collector: FlowCollector<ArrayList<TagBook>>,
    private val fragment: TopListFragment
): FlowCollector<List<TagBook>> {
    override suspend fun emit(value: List<TagBook>) {
        val temp = arrayListOf<TagBook>().also {
            it += fragment.adapter.items
            it += value
        }

        collector.emit(temp)
    }
}
