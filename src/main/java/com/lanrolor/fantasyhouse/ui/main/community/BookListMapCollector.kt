/*
 * Turns each BookListResult into its book list for the wrapped collector, and first posts the
 * result's tags on the event bus under "book_list_tags".
 */
package com.lanrolor.fantasyhouse.ui.main.community

import com.lanrolor.fantasyhouse.ui.main.community.data.BookList
import com.lanrolor.fantasyhouse.ui.main.community.data.BookListResult
import com.lanrolor.fantasyhouse.ui.main.community.data.BookListTag
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.flow.FlowCollector

class BookListMapCollector(
    private val collector: FlowCollector<List<BookList>>
) : FlowCollector<BookListResult> {

    // Publishes the tag list, if any, then forwards the book list
    override suspend fun emit(value: BookListResult) {
        // A null or empty tag list is not posted.
        if (!value.typeList.isNullOrEmpty()) {
            LiveEventBus.get<List<BookListTag>>("book_list_tags")
                .post(value.typeList)
        }
        collector.emit(value.booklistList)
    }
}
