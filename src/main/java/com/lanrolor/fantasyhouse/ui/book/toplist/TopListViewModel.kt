/*
 * Fetches a classification's book list one page per collection of topListFlow, using
 * NetDataProvider; reset() rewinds paging to page 0.
 */
package com.lanrolor.fantasyhouse.ui.book.toplist

import android.app.Application
import com.lanrolor.fantasyhouse.base.BaseViewModel
import com.lanrolor.fantasyhouse.help.http.provider.NetDataProvider
import com.lanrolor.fantasyhouse.ui.book.toplist.data.TagBookResult
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class TopListViewModel(application: Application) : BaseViewModel(application) {

    var classificationid: String = ""
    var pageNum: Int = 0
    var pageSize = 20
    var isComplete: Boolean = false

    /**
     * Each collection fetches with the current classificationid and pageNum and emits once.
     * pageNum increments only after the collector handles that emission, so collecting again loads
     * the next page (0, then 1, …).
     */
    val topListFlow by lazy {
        flow {
            emit(
                getClassificationBookList(
                    classificationid,
                    pageNum,
                    pageSize
                )
            )
            pageNum++
        }.map { it.list }
    }

    suspend fun getClassificationBookList(
        classificationid: String, pageNum: Int, pageSize: Int
    ): TagBookResult {
        // A null response becomes a RuntimeException thrown to the flow's collector.
        return NetDataProvider.getClassificationBookList(
            classificationid,
            pageNum,
            pageSize
        )
            ?: throw  RuntimeException()
    }

    fun reset() {
        // isComplete is cleared here; nothing shown sets it.
        pageNum = 0
        isComplete = false
    }
}
