/*
 * Holds the selected sex and a lazily built tag flow that fetches the classification list and
 * keeps only the tags for that sex.
 */
package com.lanrolor.fantasyhouse.ui.book.toplist

import android.app.Application
import com.lanrolor.fantasyhouse.base.BaseViewModel
import com.lanrolor.fantasyhouse.help.http.provider.NetDataProvider
import com.lanrolor.fantasyhouse.ui.book.toplist.data.TagData
import com.lanrolor.fantasyhouse.ui.book.toplist.data.TagDatesWithGender
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class TopListTagViewModel(application: Application) : BaseViewModel(application) {

	companion object {
		/**
		 * These values are compared against each group's gender field when filtering.
		 */
		const val MEN = 1
		const val WOMEN = 2
	}

	/**
	 * The flow is cold, so every collection starts a new classification request.
	 */
	val tagsFlow: Flow<List<TagData>> by lazy {
		// Tags of the currently selected sex, taken from the classification list
		TagsMappedFlow(flow {
			emit(getClassificationList())
		}, this)
	}

	/**
	 * Collecting after changing this value yields the other sex's tags.
	 */
	var sex = MEN

	private suspend fun getClassificationList(): List<TagDatesWithGender> {
		// A null result is turned into an exception thrown to whoever collects the flow.
		return NetDataProvider.getClassificationList() ?: throw RuntimeException()
	}
}
