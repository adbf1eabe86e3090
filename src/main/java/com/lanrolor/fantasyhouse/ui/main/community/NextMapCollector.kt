package com.lanrolor.fantasyhouse.ui.main.community

import com.lanrolor.fantasyhouse.ui.main.community.data.BookListDetailsResult
import com.lanrolor.fantasyhouse.ui.main.community.data.BookListInfo
import kotlinx.coroutines.flow.FlowCollector

/** A next page of a book list's details: the fragment's rows so far, then the page's books. */
class NextMapCollector(
    private val collector: FlowCollector<ArrayList<BookListInfo>>,
    private val fragment: BookListDetailsFragment
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val list = ArrayList(fragment.adapter.getItems())
        (value as BookListDetailsResult?)?.let { list.addAll(it.bean.bookListInfos) }
        collector.emit(list)
    }
}
