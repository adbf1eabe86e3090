/*
 * Flow adapter that hands each upstream details result to RefreshMapCollector, so downstream
 * receives lists that begin with an empty placeholder entry.
 */
package com.lanrolor.fantasyhouse.ui.main.community

import com.lanrolor.fantasyhouse.ui.main.community.data.BookListDetailsResult
import com.lanrolor.fantasyhouse.ui.main.community.data.BookListInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RefreshMapFlow(private val flow: Flow<BookListDetailsResult?>) :
    Flow<ArrayList<BookListInfo>> {
    override suspend fun collect(collector: FlowCollector<ArrayList<BookListInfo>>) {
        // Nothing runs until collect is called, and each call re-collects the upstream flow.
        flow.collect(RefreshMapCollector(collector))
    }
}
