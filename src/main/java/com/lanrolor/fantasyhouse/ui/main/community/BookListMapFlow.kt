/*
 * Maps a BookListResult flow to a flow of book lists lazily: each collect starts the source and
 * passes every result through a BookListMapCollector.
 */
package com.lanrolor.fantasyhouse.ui.main.community

import com.lanrolor.fantasyhouse.ui.main.community.data.BookList
import com.lanrolor.fantasyhouse.ui.main.community.data.BookListResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BookListMapFlow(
    private val source: Flow<BookListResult>
) : Flow<List<BookList>> {
    override suspend fun collect(collector: FlowCollector<List<BookList>>) {
        source.collect(BookListMapCollector(collector))
    }
}
