/*
 * Converts each upstream book-list details result into a new list for the downstream collector,
 * with an extra empty entry inserted ahead of the real items.
 */
package com.lanrolor.fantasyhouse.ui.main.community

import com.lanrolor.fantasyhouse.ui.main.community.data.BookListDetailsResult
import com.lanrolor.fantasyhouse.ui.main.community.data.BookListInfo

import kotlinx.coroutines.flow.FlowCollector

class RefreshMapCollector(private val collector: FlowCollector<ArrayList<BookListInfo>>) :
    FlowCollector<Any?> {
    suspend fun emit(value: BookListDetailsResult?) {
        // A null result throws NullPointerException here, and the copy keeps the insert below from
        // changing the result's own list.
        val list = ArrayList(value!!.bean.bookListInfos)
        // Empty placeholder entry at position 0
        list.add(0, BookListInfo())
        collector.emit(list)
    }

    /**
     * Entry point required by FlowCollector<Any?>, where a value of any other type throws
     * ClassCastException.
     */
    override suspend fun emit(value: Any?) {
        emit(value as BookListDetailsResult?)
    }


}
