/*
 * Fetches pages of community book lists from the network and cleans each page before the UI sees
 * it. Query parameters live in mutable fields, and each collection of the cold bookListFlow sends
 * one request with their current values. The page then passes through three steps: pageNum
 * advances and isComplete is set, a 全部 tag with id 0 is put first in the type list, and lists that
 * hit blocked keywords are dropped. reset rewinds paging before a fresh load.
 */
package com.lanrolor.fantasyhouse.ui.main.community.viewmodel

import android.app.Application
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseViewModel
import com.lanrolor.fantasyhouse.help.http.provider.NetDataProvider
import com.lanrolor.fantasyhouse.ui.main.community.data.BookList
import com.lanrolor.fantasyhouse.ui.main.community.data.BookListResult
import com.lanrolor.fantasyhouse.ui.main.community.data.BookListTag
import com.lanrolor.fantasyhouse.ui.main.community.data.ShowBook
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class BookListViewModel(application: Application) : BaseViewModel(application) {
    private var pageSize: Int = 20
    private var bookListId = 0
    var type = 0
    private var bookListTypeId = 0
    private var sortId = 0
    var getType = 1
    private var pageNum = 0
    var typeId = 0

    // 拉黑关键词
    val blockList: Array<String> =
        context.resources.getStringArray(R.array.book_list_blocklist_keyword)

    private suspend fun getCommunityBookList(
        pageSize: Int,
        bookListId: Int,
        type: Int,
        bookListTypeId: Int,
        sortId: Int,
        getType: Int,
        pageNum: Int,
        typeId: Int,
    ): BookListResult {
        // A null response becomes a RuntimeException, which reaches the flow's collector.
        return NetDataProvider.getCommunityBookList(pageSize, bookListId, type, bookListTypeId, sortId, getType, pageNum, typeId)
            ?: throw RuntimeException()
    }

    var isComplete = false

    /**
     * Substring match: "abc" is blocked if any entry, such as "b", occurs inside it.
     */
    private fun isFilter(keyword: String): Boolean {
        blockList.forEach {
            if (keyword.contains(it)) {
                return true
            }
        }
        return false
    }

    val bookListFlow: Flow<BookListResult> by lazy {
        return@lazy flow {
            emit(getCommunityBookList(pageSize, bookListId, type, bookListTypeId, sortId, getType, pageNum, typeId))
        }.map {
            // pageNum rises only after a request succeeds, so a failed request leaves the same
            // page to be fetched again.
            pageNum++
            isComplete = it.booklistList.isEmpty()
            it
        }.map {
            it.typeList?.let { list ->
                val resultList = arrayListOf(BookListTag(0, "全部"))
                resultList.addAll(list)
                it.typeList = resultList
            }
            it
        }.map {
            // Drop lists whose title, content or first three book names hit a blocked keyword
            val resultList = arrayListOf<BookList>()
            // Surviving lists keep their server order.
            it.booklistList.forEach { item ->
                val isAdd = !isFilter(item.title)
                        && !isFilter(item.content)
                        && item.showBookList.filterIndexed { index: Int, _: ShowBook -> index < 3 }
                    .none { showBook ->
                        isFilter(showBook.bookname)
                    }
                if (isAdd) {
                    resultList.add(item)
                }
            }
            it.booklistList = resultList
            it
        }
    }

    /**
     * Only paging is rewound; type, sort, getType, typeId and isComplete keep their values.
     */
    fun reset() {
        pageSize = 20
        bookListId = 0
        pageNum = 0
    }

}
