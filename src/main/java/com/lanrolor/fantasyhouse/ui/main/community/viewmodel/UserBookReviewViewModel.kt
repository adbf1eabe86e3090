/*
 * Loads a book's user reviews page by page from NetDataProvider as a cold Flow, first looking up
 * the book id from name and author when none is set. Each collection fetches one page and advances
 * the shared index; reset() rewinds it.
 */
package com.lanrolor.fantasyhouse.ui.main.community.viewmodel

import android.app.Application
import com.lanrolor.fantasyhouse.base.BaseViewModel
import com.lanrolor.fantasyhouse.help.http.provider.NetDataProvider
import com.lanrolor.fantasyhouse.ui.main.community.data.UserBookReview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/// 本ViewModel不一定传递bookId, bookId有可能为null优先使用书名和作者获取到对应的bookId
class UserBookReviewViewModel(application: Application) : BaseViewModel(application) {
    var bookId: Long? = null
    /**
     * Offset of the next page, advanced by the size of each page received.
     */
    private var index: Int = 0

    var isComplete: Boolean = false

    var bookName: String = "" // 书名
    var bookAuthor: String = "" // 作者
    private var pageSize = 20

    // 获取具体信息
    val bookReviewListFlow: Flow<List<UserBookReview>> by lazy {
        flow<List<UserBookReview>> {
            // 如果没有外部传入bookId，就使用书名和作者获取书籍id
            if (bookId == null) {
                getBookDetails()
            }
            val list = getCommunityUserBookReview((bookId ?: 0L).toString(), index, pageSize)
            this@UserBookReviewViewModel.index += list.size
            // Only an empty page marks the end; a short page does not.
            isComplete = list.isEmpty()
            list.forEach {
                // Scales createtime by 1000, so 5 becomes 5000.
                it.createtime = it.createtime * 1000
            }
            emit(list)
        }
    }



    private suspend fun getBookDetails() {
        // A missing id throws, failing the flow before any review request.
        NetDataProvider.getBookId(bookName, bookAuthor)?.let { bookId = it.toLong() } ?: throw RuntimeException()
    }


    private suspend fun getCommunityUserBookReview(bookId: String, pageIndex: Int, limit: Int): List<UserBookReview> {
        return NetDataProvider.getCommunityUserBookReview(bookId, pageIndex, limit) ?: throw RuntimeException()
    }

    /**
     * Leaves isComplete unchanged.
     */
    fun reset() {
        index = 0
    }
}
