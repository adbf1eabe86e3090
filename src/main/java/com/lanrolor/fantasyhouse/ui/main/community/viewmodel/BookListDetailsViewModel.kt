/*
 * Loads a community book list's entries page by page from the network, marks which entries are
 * already on the local bookshelf, then drops entries whose name or remark contains a blocklist
 * keyword. The flow reads the shared bookListId and page each time it is collected, so bookList
 * must be set first, and reset() rewinds paging. Add and delete calls match local books by name
 * and author.
 */
package com.lanrolor.fantasyhouse.ui.main.community.viewmodel

import android.app.Application
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseViewModel
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.help.http.provider.NetDataProvider
import com.lanrolor.fantasyhouse.report.sensors.SensorsCache
import com.lanrolor.fantasyhouse.ui.main.community.data.BookList
import com.lanrolor.fantasyhouse.ui.main.community.data.BookListDetailsResult
import com.lanrolor.fantasyhouse.ui.main.community.data.BookListInfo
import com.lanrolor.fantasyhouse.ui.main.community.data.Page
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class BookListDetailsViewModel(application: Application) : BaseViewModel(application) {

    // 书单信息
    var bookList: BookList? = null
        set(value) {
            field = value
            // A null list gives id 0, which is then sent as the request id.
            bookListId = field?.id ?: 0
        }
    // 书单ID
    private var bookListId = 0

    // 是否已全部加载
    var isComplete = false
    // 分页数据
    private val page = Page(20, 1)

    // 屏蔽内容
    private val blockList: Array<String> = context.resources.getStringArray(R.array.book_list_blocklist_keyword)

    /**
     * lazy keeps a single Flow instance, but each collection runs a new request with the current
     * page, so repeated collection fetches successive pages.
     */
    val bookListDetailsFlow: Flow<BookListDetailsResult> by lazy {
        flow {
            emit(getCommunityBookListDetails(bookListId, page))
        }.map {
            it.bean.bookListInfos.forEach { book ->
                book.isadd = App.db.bookDao.getBook(book.bookname, book.author) != null
            }
            it
        }.map {
            // The page advances on every response, including an empty one: after page 1 returns,
            // pagestart becomes 2. isComplete is judged before filtering, so a page whose entries
            // are all blocked still counts as not complete.
            page.pagestart += 1
            isComplete = it.bean.bookListInfos.isEmpty()
            it
        }.map {
            with(it.bean) {
                val filteredBooks = ArrayList<BookListInfo>()
                bookListInfos.forEach { book ->
                    // 如果不包含屏蔽词的话就添加
                    if (!isFilter(book.bookname) && !isFilter(book.remark)) {
                        filteredBooks.add(book)
                    }
                }
                bookListInfos = filteredBooks
            }
            it
        }.flowOn(Dispatchers.IO)
    }

    // 获取社区书单详情
    private suspend fun getCommunityBookListDetails(id: Int, page: Page): BookListDetailsResult {
        // A null response is turned into an exception, which fails the flow for its collector.
        return NetDataProvider.getCommunityBookListDetails(id, page) ?: throw RuntimeException()
    }

    // 判断当前内容是否需要屏蔽
    private fun isFilter(content: String): Boolean {
        blockList.forEach { keyword ->
            if (content.contains(keyword)) {
                return true
            }
        }
        return false
    }

    // 添加到书架
    fun addToBookshelf(bookData: BookListInfo, function: (() -> Unit)?) {
        execute {
            val name = bookData.bookname
            val author = bookData.author

            val defTag = "web"
            val coverUrl = bookData.imgsourceurl
            // The URL is the tag plus the current time in milliseconds, so adds made at different
            // milliseconds get different URLs.
            val bookUrl = defTag + System.currentTimeMillis()
            val book = Book(
                bookUrl, origin = defTag, name = name, author = author, coverUrl = coverUrl
            )
            // A book whose order is still 0 is placed one past the highest existing order.
            if (book.order == 0) {
                book.order = App.db.bookDao.maxOrder + 1
            }
            // Reading progress is carried over from an existing book with the same name and
            // author.
            App.db.bookDao.getBook(book.name, book.author)?.let {
                book.durChapterPos = it.durChapterPos
                book.durChapterTitle = it.durChapterTitle
            }
            book.isHide = false
            App.db.bookDao.insert(book)
            SensorsCache.reportAddBookshelf(book, "书单收藏")
        }.onSuccess {
            // The callback runs only if the insert and report succeed.
            function?.invoke()
        }
    }

    // 从书架删除
    fun delBook(bookData: BookListInfo, function: (() -> Unit)? = null) {
        execute {
            App.db.bookDao.getBook(bookData.bookname, bookData.author)?.let {
                App.db.bookDao.delete(it)
            }
        }.onSuccess {
            function?.invoke()
        }
    }

    // 重置
    fun reset() {
        // Only the page is rewound; isComplete keeps its last value.
        page.pagestart = 1
    }
}
