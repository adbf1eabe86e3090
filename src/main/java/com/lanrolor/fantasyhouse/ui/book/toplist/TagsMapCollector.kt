/*
 * Narrows each upstream list of gender-tagged tag groups to the groups matching the view model's
 * current sex, then emits their classifications merged into one list.
 */
package com.lanrolor.fantasyhouse.ui.book.toplist

import com.lanrolor.fantasyhouse.ui.book.toplist.data.TagData
import com.lanrolor.fantasyhouse.ui.book.toplist.data.TagDatesWithGender
import kotlinx.coroutines.flow.FlowCollector

class TagsMapCollector(
	private val collector: FlowCollector<ArrayList<TagData>>,
	private val model: TopListTagViewModel
) : FlowCollector<List<TagDatesWithGender>> {

	override suspend fun emit(value: List<TagDatesWithGender>) {
		val list = arrayListOf<TagData>()
		for (gender in value) {
			// The sex is read on every emission, so changing it affects only later emissions, and
			// an empty list is emitted when nothing matches.
			if (gender.gender == model.sex) {
				gender.classification?.let {
					list.addAll(it)
				}
			}
		}
		collector.emit(list)
	}
}
