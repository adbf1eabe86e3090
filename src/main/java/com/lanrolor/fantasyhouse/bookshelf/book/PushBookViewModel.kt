/*
 * Feeds bookshelf recommendation data to the UI through LiveData. Calling requestBookshelfPushBook
 * outside shielded areas starts a main-looper Handler loop. Every 5 seconds the loop fetches the
 * push list, moves the entry at the persisted showPushBookIndex to the front and posts it as the
 * first book. requestPushBooks serves both the loop and getPushBookList, and resets the stored
 * index and fetch time when the day changes. Install-time recommendations are fetched once per the
 * persisted hasGetInstallPushBook flag, mapped to Book (reusing local rows) and posted as a list.
 */
package com.lanrolor.fantasyhouse.bookshelf.book

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvabex.baselib.utils.LogUtils
import com.jalvabex.common.location.isolate.LocationIsolateManager
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.base.BaseViewModel
import com.lanrolor.fantasyhouse.bookshelf.book.mapping.PushBook
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.help.http.provider.NetDataProvider
import com.lanrolor.fantasyhouse.ui.main.bookshelf.BookshelfPreference
import com.lanrolor.fantasyhouse.utils.DateUtils
import com.lanrolor.fantasyhouse.utils.getPrefInt
import com.aldenex.common.help.getPrefInt
import kotlinx.coroutines.Dispatchers

/**
 * desc   :书籍列表推荐书籍
 */

class PushBookViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Bound to the main looper, so the rotation runnable and its rescheduling always run on the
     * main thread.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    internal val _firstPushBook = MutableLiveData<PushBook?>()
    var firstPushBookLiveData: LiveData<PushBook?> = _firstPushBook


    internal val _appInstallPushBookLiveData = MutableLiveData<List<Book>>()
    var appInstallPushBookLiveData: LiveData<List<Book>> = _appInstallPushBookLiveData


    private val _pushBookListLiveData = MutableLiveData<List<PushBook>>()
    var pushBookListLiveData: LiveData<List<PushBook>> = _pushBookListLiveData

    /**
     * Removing before posting keeps at most one pending run, so repeated calls restart the timer
     * instead of stacking parallel loops.
     */
    private fun upPushBook(duration: Long = 0) {
        handler.removeCallbacks(requestShowBookRunnable)
        handler.postDelayed(requestShowBookRunnable, duration)
    }

    override fun onCleared() {
        super.onCleared()
        // Drops the pending run so the 5 second loop ends with the ViewModel.
        handler.removeCallbacks(requestShowBookRunnable)
    }

    /**
     * 轮换展示第一本推荐书籍，每5秒一次
     */
    private val requestShowBookRunnable = Runnable {
        // When isolated, the runnable neither fetches nor reschedules, so the rotation stops for
        // good.
        if (!LocationIsolateManager.isIsolate()) {
            execute {
                val list = requestPushBooks()
                if (list.isEmpty()) {
                    LogUtils.w(TAG, "postPushBooks 空的")
                    _firstPushBook.postValue(null)
                    BookshelfPreference.showPushBookIndex = 0
                } else {
                    val mutableList = list as MutableList<PushBook>
                    // Example: three books and index 4 give 4 % 3 = 1, so book 1 moves to the
                    // front, is posted, and the index becomes 5. Only that book is published, not
                    // the reordered list.
                    val book = mutableList.removeAt(
                        //这里需要加取模,因为用户用过一段时间，被刷新，后台获取推书籍就只有一页
                        BookshelfPreference.showPushBookIndex % mutableList.size
                    )
                    mutableList.add(0, book)
                    BookshelfPreference.showPushBookIndex++
                    _firstPushBook.postValue(book)
                }
            }
            // Scheduled right after launching the request, not after it completes, so runs are
            // spaced 5 seconds regardless of network time.
            upPushBook(5000)
        }
    }

    /**
     * 请求书籍
     * 传入了性别
     * 传入了时间状态,一天重新拉取一次
     *
     */
    internal suspend fun requestPushBooks(): List<PushBook> {
        val sex = gender
        val currentTimeMillis = System.currentTimeMillis()
        // Within the same day the fetch passes false. On a new day the stored time and index are
        // reset first and true is passed.
        if (DateUtils.isSameDay(BookshelfPreference.getPushBookTime, currentTimeMillis)) {
            return NetDataProvider.getBookshelfPushBooks(sex, false)
        } else {
            //不在同一天，重置时间和展示位置
            BookshelfPreference.getPushBookTime = currentTimeMillis
            BookshelfPreference.showPushBookIndex = 0
            return NetDataProvider.getBookshelfPushBooks(sex, true)
        }
    }

    fun getPushBookList() {
        execute {
            // The rotation increments the index after posting, so subtracting one points at the
            // book last shown. An index of 0 gives -1 and skips the reordering.
            val pageIndex = BookshelfPreference.showPushBookIndex - 1
            val list = requestPushBooks().toMutableList()
            if (list.size > pageIndex && pageIndex >= 0) {
                list.add(0, list.removeAt(pageIndex))//把其中一页这个放到最前列
            }
            _pushBookListLiveData.postValue(list)
        }
    }

    internal val gender: Int
        get() {
            // A stored 1 (also the default) maps to 2. Any other value maps to 1.
            val sex = context.getPrefInt("reading_sex", 1)
            return if (sex == 1) 2 else 1
        }

    /**
     * 请求用户安装过的书籍
     */
    fun requestAppInstallPushBooks() {
        LocationIsolateManager.checkShieldAreaData {
            if (it) {
                LogUtils.e(TAG, "屏蔽地区，无需下载安装推荐书籍。")
                // Setting the flag here means later calls also skip the request in a shielded
                // area.
                BookshelfPreference.hasGetInstallPushBook = true
                return@checkShieldAreaData
            }
            execute {
                if (BookshelfPreference.hasGetInstallPushBook) {
                    return@execute
                }
                // The flag is set before the network call, so a failed or empty request is not
                // retried.
                BookshelfPreference.hasGetInstallPushBook = true
                val sex = gender
                val pushBooks = NetDataProvider.getAppInstallPushBooks(sex)
                val books = pushBooks.mapNotNull { pushBook ->
                    val book = toBookOrNull(pushBook)
                    if (book == null) {
                        LogUtils.e(TAG, "书籍参数错误 pushBook=$pushBook")
                        null
                    } else {
                        // A hidden local book is unhidden and written back so it shows on the
                        // shelf.
                        if (book.isHide) {
                            book.isHide = false//搜索出来，隐藏改为展示
                            App.db.bookDao.insert(book)//有的条件是展示的，所以得插入数据库
                        }
                        book
                    }
                }
                _appInstallPushBookLiveData.postValue(books)
            }
        }
    }

    /**
     * 非屏蔽地区时开始轮换推荐书籍
     */
    fun requestBookshelfPushBook() {
        LocationIsolateManager.checkShieldAreaData {
            if (!it) {
                upPushBook()
            }
        }
    }

    /**
     * Prefers the local database row matching name and author, keeping its stored state. Otherwise
     * it returns the unsaved converted book, or null when conversion fails.
     */
    internal fun toBookOrNull(book: PushBook): Book? {
        val b = book.toBook() ?: return null
        val localBook = App.db.bookDao.getBook(b.name, b.author)
        return if (localBook != null) {
            LogUtils.i(TAG, "已有本地书籍")
            localBook
        } else {
            b
        }
    }

    fun toBook(pushBook: PushBook, callback:((Book?)->Unit)) {
        execute {
            val book = toBookOrNull(pushBook)
            // The database lookup runs in the outer execute, and the callback is delivered on the
            // main dispatcher.
            execute(context = Dispatchers.Main) {
                callback.invoke(book)
            }
        }
    }

    companion object {
        private const val TAG = "PushBookListViewModel"

    }

}
