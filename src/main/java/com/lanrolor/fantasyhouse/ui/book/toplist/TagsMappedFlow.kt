/*
 * Adapts an upstream flow of gender-tagged groups into a flow of merged tag lists by wrapping each
 * downstream collector in a filtering collector.
 */
package com.lanrolor.fantasyhouse.ui.book.toplist

import com.lanrolor.fantasyhouse.ui.book.toplist.data.TagData
import com.lanrolor.fantasyhouse.ui.book.toplist.data.TagDatesWithGender
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TagsMappedFlow(
	private val upstream: Flow<List<TagDatesWithGender>>,
	private val model: TopListTagViewModel
) : Flow<ArrayList<TagData>> {

	override suspend fun collect(collector: FlowCollector<ArrayList<TagData>>) {
		// Each collect call runs the upstream again with a new wrapper.
		upstream.collect(TagsMapCollector(collector, model))
	}
}
