/*
 * Automatically switches a book to another source: for a name and author, it tries the configured
 * sources in a chosen order, at most three at a time on a four-thread pool, and takes the first
 * one that gives a search match, a non-empty chapter list and non-blank first-chapter text.
 * changeSource creates or reuses the Task for the key, stores its callbacks and cached search
 * results, then startTask launches the run and its finish callback picks success or failure on the
 * main scope. Task keeps state across runs of the same key, and AutoSourceCache keeps that key's
 * failed source URLs, which later runs skip. Sources that succeeded before are tried last. A run
 * ends on the first success, when every launched source has reported, or when a source starts more
 * than 20 seconds after the run began.
 */
package com.lanrolor.fantasyhouse.bookshelf.source.change

import com.jalvabex.baselib.utils.LogUtils
import com.lanrolor.fantasyhouse.bookshelf.source.change.exception.ChangeException
import com.lanrolor.fantasyhouse.bookshelf.source.change.exception.ChangedTimeoutException
import com.lanrolor.fantasyhouse.bookshelf.source.change.model.ChangeError
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.data.entities.BookChapter
import com.lanrolor.fantasyhouse.data.entities.BookSource
import com.lanrolor.fantasyhouse.data.entities.SearchBook
import com.lanrolor.fantasyhouse.model.webBook.WebBook
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

abstract class BaseAutoSourceManager {
    /**
     * Read only once, on the first use of allSourceMap, so later changes to the returned list are
     * not seen by this instance.
     */
    abstract fun getBookSourceList(): List<BookSource>

    /**
     * Only the latest task is tracked, and changeSource replaces it when the key differs.
     */
    private var currentTask: Task? = null

    @get:JvmName("poolDispatcher")
    private val pool by lazy {
        Executors.newFixedThreadPool(4).asCoroutineDispatcher()
    }

    /**
     * Keyed by bookSourceUrl: when two sources share a URL, the later source is kept at the
     * earlier one's position, because LinkedHashMap keeps the first insertion order on re-put.
     */
    private val allSourceMap by lazy {
        LinkedHashMap<String, BookSource>().apply {
            getBookSourceList().forEach {
                put(it.bookSourceUrl, it)
            }
        }
    }

    private fun getAllSourceMap(): Map<String, BookSource> = allSourceMap


    /**
     * Sources that already succeeded go last, failed ones are skipped,
     * the rest keep the order of the cached books.
     */
    private fun getExecuteSources(
        innerSources: MutableList<BookSource>,
        cacheEmptyBooks: List<String>,
        succeedSourceUrls: List<String>?,
        failedSourceUrls: List<String>?,
    ): List<BookSource> {
        val sources = ArrayList<BookSource>()
        val succeedSources = ArrayList<BookSource>()
        val normalSources = ArrayList<BookSource>()
        // With neither list given, every source is treated as normal.
        if (failedSourceUrls.isNullOrEmpty() && succeedSourceUrls.isNullOrEmpty()) {
            normalSources.addAll(innerSources)
        } else {
            innerSources.forEach {
                when {
                    // The succeeded check comes first, so a URL found in both lists is tried last
                    // rather than skipped.
                    succeedSourceUrls!!.contains(it.bookSourceUrl) -> succeedSources.add(it)
                    !failedSourceUrls!!.contains(it.bookSourceUrl) -> normalSources.add(it)
                }
            }
        }

        if (normalSources.size > 1) {
            // The sort key is the source's position among the cached origins, or the list size if
            // it has none; e.g. cached [B, A] with sources A, B, C gives keys 1, 0, 2, so the
            // order is B, A, C, and sortBy is stable, so uncached sources keep their map order.
            normalSources.sortBy {
                val index = cacheEmptyBooks.indexOf(it.bookSourceUrl)
                if (index < 0) {
                    cacheEmptyBooks.size
                } else {
                    index
                }
            }
        }
        sources.addAll(normalSources)
        sources.addAll(succeedSources)
        return sources
    }

    /**
     * Adds the source URL to AutoSourceCache so later runs for this key skip it; changeErrorList
     * is reset each run while allChangeErrorList keeps growing, and duplicates are found through
     * ChangeError's equals.
     */
    private fun addChangeError(task: Task, e: ChangeError) {
        synchronized(this) {
            if (task.changeErrorList.contains(e)) {
                return
            }
            AutoSourceCache.addFailedUrls(task.key, e.sourceUrl)
            task.changeErrorList.add(e)
            task.allChangeErrorList.add(e)
        }
    }

    /**
     * Keeps each URL once; the next run of this task moves these sources to the end.
     */
    private fun addSucceedUrl(task: Task, sourceUrl: String) {
        synchronized(this) {
            if (task.succeedUrls.contains(sourceUrl)) {
                return
            }
            task.succeedUrls.add(sourceUrl)
        }
    }

    /**
     * Cache entries are keyed by source URL, so dropping failed ones stops their cached results
     * from being reused or from shaping the order.
     */
    private fun removeFailedBooks(failedUrls: List<String>, bookDataMap: MutableMap<String, BookData>) {
        failedUrls.forEach {
            bookDataMap.remove(it)
        }
    }

    private fun getPool() = pool

    /**
     * Children are started with async inside the task's launch block, so cancelling that job
     * cancels them too.
     */
    fun cancel() {
        currentTask?.cancel()
    }

    fun changeSource(
        bookName: String,
        author: String?,
        successCallback: (
            Book,
            List<BookChapter>,
            String,
            List<ChangeError>
        ) -> Unit,
        failureCallback: ((String, List<ChangeError>) -> Unit)? = null,
        progressCallback: ((String) -> Unit)? = null,
        cacheBooks: List<SearchBook>? = null,
    ) {
        // An empty author later matches any author in the search step.
        val author = author ?: ""
        val key = getKey(bookName, author)
        // A repeat call for a key whose job is still running is ignored, and the new callbacks are
        // dropped.
        if (isTaskActive(key)) {
            LogUtils.w(LOG_TAG, "已有任务在执行 key=$key")
            return
        }
        // Reusing the Task for the same key keeps its succeeded URLs, full error list and cached
        // books from earlier runs.
        val task = currentTask?.takeIf { it.key == key } ?: Task(bookName, author)
        this.currentTask = task
        task.startTime = System.currentTimeMillis()
        task.successCallback = successCallback
        // A null callback leaves any callback set by an earlier run of the reused task in place.
        failureCallback?.run {
            task.failureCallback = failureCallback
        }
        progressCallback?.run {
            task.progressCallback = progressCallback
        }
        // Only the search result is stored; a later book with the same origin overwrites an
        // earlier one, and the book, chapters and content are fetched during the run.
        cacheBooks?.run {
            if (cacheBooks.isNotEmpty()) {
                cacheBooks.forEach {
                    task.cacheBookDataMap[it.origin] =
                        BookData(searchBook = it, book = null, chapters = null, firstContent = null)
                }
            }
        }


        // Success needs book, chapters and content all present; otherwise the failure callback
        // gets the run's message, and the task is cancelled in both cases to stop any children
        // still running.
        task.job = startTask(task) { bookData, errorList, errorMsg ->
            var isSuccess = false
            if (bookData != null) {
                val book = bookData.book
                val chapters = bookData.chapters
                val content = bookData.firstContent
                if (book != null && chapters != null && content != null) {
                    isSuccess = true
                    task.successCallback?.invoke(book, chapters, content, errorList)
                }
            }
            if (!isSuccess) {
                task.failureCallback?.invoke(errorMsg, errorList)
            }
            task.cancel()
            LogUtils.i(
                LOG_TAG,
                "任务结束 isSuccess=$isSuccess 耗时=${System.currentTimeMillis() - task.startTime}毫秒"
            )
        }
    }

    private fun isCurrentTask(key: String) = currentTask?.key == key

    private fun isTaskActive(key: String): Boolean {
        // False once the job has finished or been cancelled, which lets the same key start a new
        // run on the same Task.
        return isCurrentTask(key) && currentTask?.job?.isActive ?: false
    }

    /**
     * Shown as "done/total", e.g. "3/12" after three of twelve sources have reported.
     */
    private fun reportProgress(task: Task, progress: Int, totalProgress: Int) {
        val progressDesc =
            "${progress}/${totalProgress}"
        LogUtils.d(LOG_TAG, "任务进度 $progressDesc")
        task.progressCallback?.invoke(progressDesc)
    }

    private fun startTask(task: Task, finishCallback: ((BookData?, List<ChangeError>, String) -> Unit)): Job {
        return CoroutineScope(getPool()).launch {
            var errorMsg = ERROR_FAILURE
            val name = task.name
            val auth = task.author
            // These URLs persist between runs and tasks with the same key until destroy clears the
            // cache.
            val failedSources = AutoSourceCache.getFailedUrls(task.key)
            val succeedSources = task.succeedUrls
            task.changeErrorList.clear()

            val cacheBookDataMap = task.cacheBookDataMap
            removeFailedBooks(failedSources, cacheBookDataMap)
            // The remaining cached origins set the order of the untried sources.
            val cacheEmptyBooks = cacheBookDataMap.keys.toList()

            val mutableSource = getAllSourceMap().values.toMutableList()

            var innerSourceList: List<BookSource>
            innerSourceList = getExecuteSources(
                innerSources = mutableSource,
                cacheEmptyBooks = cacheEmptyBooks,
                succeedSourceUrls = succeedSources,
                failedSourceUrls = failedSources
            )
            val js = innerSourceList.size

            // With nothing to try, the failure is reported on the main scope and no child is
            // started.
            if (js == 0) {
                LogUtils.e(LOG_TAG, "$this 没有可使用的源")
                errorMsg = ERROR_SOURCES_EMPTY
                MainScope().launch {
                    finishCallback.invoke(null, task.changeErrorList, errorMsg)
                }
                return@launch
            }
            var count = 0
            val startTime = System.currentTimeMillis()
            // Children remove themselves from other threads while the loop reads the size, which a
            // copy-on-write list tolerates.
            val taskList = CopyOnWriteArrayList<Deferred<*>>()
            val isTimeOut = AtomicBoolean(false)
            val isResultFinish = AtomicBoolean(false)
            val progressCount = AtomicInteger(0)


            // Sources are started in order until one succeeds or the run is marked finished;
            // children already started keep going until cancelled.
            while (count < js) {
                if (isResultFinish.get()) {
                    break
                }
                // More than two in flight means three are running, so the loop polls every 100 ms
                // until one ends.
                if (taskList.size > 2) {
                    delay(100)
                    continue
                }
                val bookSource = innerSourceList[count]
                val child =
                    async(getPool(), CoroutineStart.LAZY) {
                        try {
                            // Time is measured from the start of the run and checked only as a
                            // child begins, so a request already under way is not cut off here.
                            if (System.currentTimeMillis() - startTime > TIMEOUT_MILLIS) {
                                throw ChangedTimeoutException(ERROR_CHANGED_TIMEOUT)
                            }

                            val webBook = WebBook(bookSource)
                            var cacheBook = cacheBookDataMap[bookSource.bookSourceUrl]?.searchBook
                            // A cached result with a non-blank origin skips the search request.
                            val searchBook = if (cacheBook == null || cacheBook.origin.isBlank()) {
                                val searchBooks =
                                    webBook.searchBookSuspend(this, name)
                                // Only the first 20 results are checked; the name must match
                                // exactly, and the author too unless it is empty.
                                searchBooks.subList(0, minOf(searchBooks.size, 20)).firstOrNull {
                                    it.name == name && (it.author == auth || auth == "")
                                }
                                    ?: throw ChangeException(
                                        bookSource.bookSourceUrl,
                                        40006,
                                        "没有搜索到相匹配的书籍 书名=$name 作者=$auth searchBooks.size=${searchBooks.size}"
                                    )

                            } else {
                                cacheBook
                            }

                            var book = searchBook.toBook()
                            // An empty table-of-contents URL means the book details must be
                            // fetched first.
                            if (book.tocUrl.isEmpty()) {
                                book = webBook.getBookInfoSuspend(book, false)
                            }
                            val chapters = webBook.getChapterListSuspend(book, this)
                            if (chapters == null || chapters.isNullOrEmpty()) {
                                // Error codes used here: 40006 no matching book, 40004 empty
                                // chapter list, 40001 blank first chapter.
                                throw ChangeException(
                                    book.tocUrl.ifBlank { book.bookUrl },
                                    40004,
                                    "目录为空 bookUrl=${book.bookUrl}"
                                )
                            }
                            val firstChapter = chapters[0]
                            val content = webBook.getContentSuspend(book, firstChapter)
                            if (content.isBlank()) {
                                throw ChangeException(
                                    firstChapter.absoluteURL,
                                    40001,
                                    "章节内容为空 bookUrl=${book.bookUrl}"
                                )
                            }
                            // Shares the manager lock with the finally block, so only the first
                            // success sets isResultFinish and calls back; later successes are only
                            // recorded as succeeded URLs.
                            synchronized(this@BaseAutoSourceManager) {
                                addSucceedUrl(task, bookSource.bookSourceUrl)
                                if (!isResultFinish.get()) {
                                    errorMsg = ERROR_NULL
                                    isResultFinish.set(true)
                                    MainScope().launch {
                                        finishCallback.invoke( BookData(searchBook, book, chapters, content),task.changeErrorList, errorMsg)
                                    }
                                }
                                // Every other running child is cancelled, and their finally blocks
                                // see the finished flag and report nothing.
                                taskList.forEach { task ->
                                    if (task != this) {
                                        task.cancel()
                                    }
                                }
                            }

                        } catch (e: Throwable) {
                            LogUtils.e(
                                LOG_TAG,
                                "$this 子任务异常 sourceUrl=${bookSource.bookSourceUrl} ${e.message} task.size=${taskList.size} $e"
                            )
                            // Cancellation and timeout are not recorded as ChangeError, so those
                            // sources are not added to the failed URLs; every other error is.
                            when (e) {
                                is CancellationException -> {
                                    errorMsg = "任务取消"
                                }

                                is ChangedTimeoutException -> {
                                    errorMsg = ERROR_CHANGED_TIMEOUT
                                    // Makes the finally block mark the whole run finished after
                                    // this child.
                                    isTimeOut.set(true)
                                }

                                else -> {
                                    val error = e.message ?: "null"
                                    var url = "null"
                                    // Errors that are not ChangeException get code 0 and the url
                                    // "null".
                                    val errorCode = if (e is ChangeException) {
                                        url = e.url ?: "null"
                                        e.errorCode
                                    } else {
                                        0
                                    }
                                    addChangeError(
                                        task,
                                        ChangeError(
                                            url = url,
                                            sourceUrl = bookSource.bookSourceUrl,
                                            errorCode = errorCode,
                                            errorMsg = error
                                        )
                                    )
                                }
                            }
                        } finally {
                            // Each child that ends before a result counts once; e.g. with 5
                            // sources, the fifth report gives "5/5" and the failure callback, and
                            // the message is copied first because other children write errorMsg
                            // too.
                            synchronized(this@BaseAutoSourceManager) {
                                if (!isResultFinish.get()) {
                                    val progress = progressCount.incrementAndGet()
                                    val finished = progress >= js || isTimeOut.get()
                                    val msg = errorMsg
                                    isResultFinish.set(finished)
                                    MainScope().launch {
                                        reportProgress(task, progress, js)
                                        if (finished) {
                                            finishCallback.invoke(null, task.changeErrorList, msg)
                                        }
                                    }
                                }

                                // Frees a slot for the launch loop.
                                taskList.remove(this as Deferred<*>)
                            }
                        }
                    }
                taskList.add(child)
                child.start()
                count++
            }
        }
    }

    /**
     * Holds the errors from every run of the current task; null when the key belongs to another
     * task.
     */
    fun getAllChangeErrorList(name: String, author: String): List<ChangeError>? {
        return if (isCurrentTask(getKey(name, author))) {
            currentTask?.allChangeErrorList ?: emptyList()
        } else {
            null
        }
    }

    /**
     * Cancels the running job, closes the thread pool, clears the task's state and empties the
     * failed-URL cache for all keys.
     */
    fun destroy() {
        cancel()
        getPool().close()
        currentTask?.release()
        AutoSourceCache.clearFailedCache()
    }

    /**
     * State for one name and author, kept across repeated runs for the same key.
     */
    class Task(
        val name: String,
        val author: String
    ) {
        val key: String = getKey(name, author)
        var job: Job? = null
        var startTime = 0L
        val succeedUrls = CopyOnWriteArrayList<String>()

        val changeErrorList = CopyOnWriteArrayList<ChangeError>()

        val allChangeErrorList = CopyOnWriteArrayList<ChangeError>()

        var successCallback: ((Book, List<BookChapter>, String, List<ChangeError>) -> Unit)? = null

        var failureCallback: ((String, List<ChangeError>) -> Unit)? = null

        /**
         * Keyed by source URL and read from pool threads, hence the synchronized wrapper.
         */
        val cacheBookDataMap =
            Collections.synchronizedMap(LinkedHashMap<String, BookData>())
        var progressCallback: ((String) -> Unit)? = null
        fun cancel() {
            job?.cancel()
        }

        /**
         * Cancels the job and drops the callbacks, succeeded URLs, per-run errors and cached
         * books.
         */
        fun release() {
            job?.cancel()
            succeedUrls.clear()
            changeErrorList.clear()
            cacheBookDataMap.clear()
            successCallback = null
            failureCallback = null
            progressCallback = null
        }

    }

    /**
     * Cached entries carry only searchBook; a successful run fills book, chapters and
     * first-chapter text.
     */
    class BookData(
        val searchBook: SearchBook,
        var book: Book?,
        var chapters: List<BookChapter>?,
        var firstContent: String?
    ) {

        /**
         * True when the search result has a non-blank origin and name.
         */
        fun isValid(): Boolean {
            return searchBook.origin.isNotBlank() && searchBook.name.isNotBlank()
        }
    }

    companion object {
        private const val LOG_TAG = "AutoSourceManager"
        /**
         * Measured from the start of the run, not per source.
         */
        private const val TIMEOUT_MILLIS = 20000L

        const val ERROR_CHANGED_TIMEOUT = "自动换源超时"
        const val ERROR_FAILURE = "自动换源失败"
        const val ERROR_SOURCES_EMPTY = "没有可使用的源"
        const val ERROR_CANCEL = "任务取消"
        /**
         * The message passed with a successful result.
         */
        const val ERROR_NULL = "自动换源结束"

        /**
         * Joins name and author with no separator; e.g. a name and an empty author give the name
         * itself.
         */
        fun getKey(name: String, author: String?): String {
            return name + author
        }
    }
}
