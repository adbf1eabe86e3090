/*
 * Wraps a novel-fetching library's book search, catalog fetcher and chapter content fetcher behind
 * coroutine entry points. Each library callback's JSONObject is parsed by GSON into a mapped type
 * and forwarded to the app's listener. Search runs on a one-thread dispatcher and content on a
 * three-thread one, while catalog fetching runs in a caller-supplied context that defaults to
 * Dispatchers.IO. The latest search engine and catalog fetcher are kept in fields so pause, resume
 * and release can reach them, and searchKey is shared with the search callbacks so results for an
 * older key are dropped. Parse failures and thrown exceptions go to the listener's finish or
 * failure method instead of propagating.
 */
package com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher

import com.jalvabex.baselib.utils.LogUtils
import com.jalvabex.novelfetcher.catalog.CatalogFetcheCallback
import com.jalvabex.novelfetcher.catalog.CatalogFetcher
import com.jalvabex.novelfetcher.constants.ErrorCode
import com.jalvabex.novelfetcher.content.ContentFetcher
import com.jalvabex.novelfetcher.content.ContentFetcherCallback
import com.jalvabex.novelfetcher.info.HtmlInfo
import com.jalvabex.novelfetcher.search.BookSearchScheduler
import com.jalvabex.novelfetcher.search.SearchEnginListener
import com.jalvabex.novelfetcher.search.SearchError
import com.google.gson.reflect.TypeToken
import com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.mapping.BookInfo
import com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.mapping.CatalogFetcherResult
import com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.mapping.ContentFetcherResult
import com.lanrolor.fantasyhouse.utils.GSON
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.attempt
import org.json.JSONObject

class NovelFetcher {

    companion object {
        private const val TAG = "NovelFetcher"
    }

    /**
     * Acts only on the most recently created catalog fetcher, and does nothing before the first
     * fetch or after releaseCatalogFetcher.
     */
    fun pauseCatalogFetcher() {
        catalogFetcher?.fetchSuspend()
    }

    fun pauseSearch() {
        searchEngine?.suspend()
    }

    /**
     * Stops and clears the search engine first, then drops the catalog fetcher reference.
     */
    fun release() {
        releaseSearch()
        releaseCatalogFetcher()
    }

    /**
     * Only clears the field and calls nothing on the fetcher. Any callback it still delivers goes
     * to the listener captured when it was created.
     */
    fun releaseCatalogFetcher() {
        catalogFetcher = null
    }

    /**
     * With no engine held, both steps do nothing, so repeated calls are harmless.
     */
    fun releaseSearch() {
        searchEngine?.stop()
        searchEngine = null
    }

    fun resumeCatalogFetcher() {
        catalogFetcher?.fetchResume()
    }

    fun resumeSearch() {
        searchEngine?.resume()
    }

    /**
     * One thread runs the search coroutines one at a time, so the release and rebuild of the
     * engine in execSearch for two searches do not interleave.
     */
    private val searchPool: ExecutorCoroutineDispatcher by lazy {
        Executors.newFixedThreadPool(1)
            .asCoroutineDispatcher()
    }

    private val catalogPool: ExecutorCoroutineDispatcher by lazy {
        Executors.newFixedThreadPool(1)
            .asCoroutineDispatcher()
    }

    /**
     * Three threads let up to three execGetContent calls run at once. Each builds its own
     * ContentFetcher, so they share no fetcher.
     */
    private val contentPool: ExecutorCoroutineDispatcher by lazy {
        Executors.newFixedThreadPool(3)
            .asCoroutineDispatcher()
    }

    /**
     * Null before the first catalog fetch and after releaseCatalogFetcher.
     */
    fun getCatalogFetcher(): CatalogFetcher? {
        return catalogFetcher
    }

    /**
     * Null before the first search and after releaseSearch or release.
     */
    fun getSearchEngine(): BookSearchScheduler? {
        return searchEngine
    }

    private var catalogFetcher: CatalogFetcher? = null
    private var searchEngine: BookSearchScheduler? = null
    /**
     * Written by startSearch on the caller's thread and read in didReceivedResultWith, which may
     * run on another thread. Volatile makes the newest key visible there.
     */
    @Volatile
    private var searchKey = ""

    /**
     * Builds a fetcher, records it as the current one before returning, and maps its callbacks
     * onto the listener. url and htmlInfo appear only in didFinish's log text.
     */
    private fun createCatalogFetcher(url: String?, htmlInfo: HtmlInfo?, listener: FetchCatalogListener): CatalogFetcher {
        return CatalogFetcher()
            .also { catalogFetcher ->
                this@NovelFetcher.catalogFetcher = catalogFetcher
                catalogFetcher.setCallback(object : CatalogFetcheCallback {
                    override fun didStart(baseUrl: String?) {
                        LogUtils.i(TAG, "获取章节 开始 baseUrl=$baseUrl")
                        listener.onStart()
                    }

                    // Reads the fetcher's result and forwards it together with the multi-page
                    // HtmlPageInfo. fetchResume is called only when chapters are present, so after
                    // a blank, unparsable or chapter-less result the listener gets onFinish(null,
                    // …) and no resume is called here.
                    override fun didParsePage(page: Int) {
                        val result = catalogFetcher.suspendAndGetResult()
                        val resultText = result?.toString()
                        // Also covers a null result, because the safe call leaves resultText null.
                        if (resultText.isNullOrBlank()) {
                            LogUtils.e(TAG, "获取章节的数据为空")
                            listener.onFinish(null, "获取章节的数据为空")
                            return
                        }
                        val catalogFetcherResult = resultText.let {
                            // attempt catches any exception from fromJson, so .value is null on
                            // malformed JSON instead of the exception escaping the callback.
                            GSON.attempt {
                                fromJson<CatalogFetcherResult>(it, object : TypeToken<CatalogFetcherResult>() {}.type)
                            }.value
                        }
                        if (catalogFetcherResult == null) {
                            LogUtils.e(TAG, "获取章节Json解析异常 result=$resultText")
                            listener.onFinish(null, "获取章节Json解析异常")
                            return
                        }
                        // The second test alone decides the branch. For example, chapters with an
                        // empty data list go to the else branch.
                        if (catalogFetcherResult.chapters != null
                            && catalogFetcherResult.chapters?.data?.isNotEmpty() == true
                        ) {
                            listener.onProcessing(catalogFetcherResult, catalogFetcher.getMultipagesFetcher()?.getHtmlPageInfo())
                            catalogFetcher.fetchResume()
                        } else {
                            LogUtils.e(TAG, "获取章节列表为空 result=$resultText")
                            listener.onFinish(null, "获取章节Json解析异常")
                        }
                    }

                    override fun startRequestPage(page: Int) {
                        LogUtils.d(TAG, "获取章节 RequestPage page=$page")
                    }

                    // The error changes only the log line and the message. A non-null error with a
                    // non-empty chapter list still delivers the result along with its description.
                    override fun didFinish(result: JSONObject?, error: ErrorCode?) {
                        if (error == null) { // 没有错误
                            LogUtils.i(TAG, "获取章节 结束 ${url?.let { "url=$it" }}${htmlInfo?.let { " htmlInfo=$it" } ?: ""} catalog=$result")
                        } else { // 任务过程中发生错误
                            LogUtils.e(TAG, "获取章节 结束 ${url?.let { "url=$it" }}${htmlInfo?.let { " htmlInfo=$it" } ?: ""} " +
                                    " error=$error catalog=$result")
                        }
                        // The "null" fallback is the JSON null literal, which GSON parses to null,
                        // so a missing result lands in the parse-failure branch below.
                        val resultText = result?.toString() ?: "null"
                        val catalogFetcherResult = resultText.let {
                            GSON.attempt {
                                fromJson<CatalogFetcherResult>(it, object : TypeToken<CatalogFetcherResult>() {}.type)
                            }.value
                        }
                        if (catalogFetcherResult == null) {
                            LogUtils.e(TAG, "获取章节Json解析异常 result=$result")
                            listener.onFinish(null, "获取章节Json解析异常")
                            return
                        }
                        if (catalogFetcherResult.chapters == null
                            || catalogFetcherResult.chapters?.data?.isNotEmpty() != true) {
                            LogUtils.e(TAG, "获取章节列表为空 result=$result")
                            listener.onFinish(null, "获取章节Json解析异常")
                            return
                        }
                        // On success the message is the empty string, not null.
                        listener.onFinish(catalogFetcherResult, error?.getErrorDesc() ?: "")
                    }
                })
            }
    }
    /**
     * 开始搜索
     * @param key 搜索的关键词
     * @param author 作者名字
     * @param searchBookListener
     */
    fun startSearch(key: String, author: String, searchBookListener: SearchBookListener) {
        // A changed key stops the previous engine at once. execSearch stops any engine still held.
        if (this.searchKey != key) { // 新的搜索
            releaseSearch()
        }
        // Set before launching, so a result from an earlier engine that arrives later is
        // discarded. Example: search "A", then "B": A's engine is stopped and any late A result
        // sees searchKey "B".
        this.searchKey = key
        // A new scope is made per call and not kept, so the launched job cannot be reached from
        // this class.
        CoroutineScope(searchPool).launch {
            execSearch(key, author, searchBookListener, coroutineContext)
        }
    }

    private suspend fun execSearch(key: String, author: String, listener: SearchBookListener, context: CoroutineContext) {
        // Uses the launching coroutine's own context, so the body stays on searchPool.
        withContext(context,  {
            try {
                // An engine searches only once, so one still held is stopped and a new one built.
                releaseSearch()
                val searchEngine = BookSearchScheduler(object : SearchEnginListener {
                        override fun didStartSearch() {
                            LogUtils.i(TAG, "搜索 开始 key=$key")
                            listener.onStart()
                        }

                        // Checks run in order: null result, parse failure, then stale key. Only a
                        // parsed result for the current key reaches onSearching.
                        override fun didReceivedResultWith(result: JSONObject?) {
                            if (result == null) {
                                LogUtils.w(TAG, "搜索的书籍数据为空 key=$key author=$author")
                                return
                            }
                            val resultText = result.toString()
                            val bookInfo = resultText.let {
                                GSON.attempt {
                                    fromJson<BookInfo>(it, object : TypeToken<BookInfo>() {}.type)
                                }.value
                            }
                            if (bookInfo == null) {
                                LogUtils.e(TAG, "搜索Json解析异常 bookInfo=$result")
                                return
                            }
                            if (this@NovelFetcher.searchKey != key) {
                                // 此结果已经过时了
                                return
                            }
                            listener.onSearching(bookInfo)
                        }

                        override fun didFinish(error: SearchError?) {
                            if (error == null) { // 没有错误
                                LogUtils.i(TAG, "搜索 结束 key=$key author=$author ")
                            } else { // 任务过程中发生错误
                                LogUtils.e(TAG, "搜索 结束 key=$key author=$author error=$error")
                            }
                            // A search that ends without error reports the empty string.
                            listener.onFinish(error?.getErrorDesc() ?: "")
                        }
                    })
                        .also { searcher ->
                            this@NovelFetcher.searchEngine = searcher
                            searcher.setRequestAllChapters(false)  // 是否请求所有的章节
                            searcher.setMaxMatchCount(10) // 匹配的书籍个数上限
                            searcher.setParallelNumber(3) // 设置并行执行的task数目
                            searcher.setMaxRequestPage(2) // 最大请求的页码数
                        }
                // The engine is already stored in searchEngine, so pauseSearch, resumeSearch and
                // releaseSearch can act on it once the search has started.
                searchEngine.startSearchWith(key, author)
            } catch (e: Exception) {
                // Covers exceptions from building the engine or from startSearchWith. In that case
                // onFinish may arrive without any earlier onStart.
                val errorMsg = "搜索异常 e=${e.message}"
                LogUtils.e(TAG, errorMsg)
                listener.onFinish(errorMsg)
            }
        })
    }

    /**
     * 获取小说章节
     * @param url 小说目录链接
     * @param htmlText 网页源码（可选）（优先使用）
     * @param listener 接口回调
     */
    suspend fun execFetchCatalog(
        url: String,
        htmlText: String? = null,
        listener: FetchCatalogListener,
        context: CoroutineContext = Dispatchers.IO
    ) = withContext(context) {
        // Creating the fetcher here also makes it the current catalogFetcher, replacing any
        // earlier one before the fetch begins.
        val catalogFetcher = createCatalogFetcher(url, null, listener)
        try {
            // Whitespace-only HTML counts as absent. For example, "  " fetches from url alone.
            if (htmlText.isNullOrBlank()) { // 直接从链接获取目录
                catalogFetcher.fetchCatalog(url)
            } else {
                catalogFetcher.fetchCatalog(url, htmlText)
            }
        }catch (e: Exception) {
            val errorMsg = "获取目录异常 e=${e.message}"
            LogUtils.e(TAG, "$errorMsg url=$url htmlText.size=${htmlText?.length ?: 0}")
            listener.onFinish(null, errorMsg)
        }
        // Returned even when fetchCatalog threw, so the caller always gets the instance that is
        // now held.
        catalogFetcher
    }

    /**
     * 获取小说章节
     * @param htmlInfo 网页信息
     * @param listener 接口回调
     */
    suspend fun execFetchCatalog(
        htmlInfo: HtmlInfo,
        listener: FetchCatalogListener,
        context: CoroutineContext = Dispatchers.IO
    ) = withContext(context) {
        // Passes a null url, so the finish log shows only htmlInfo.
        val catalogFetcher = createCatalogFetcher(null, htmlInfo, listener)
        try {
            catalogFetcher.fetchCatalog(htmlInfo)
        }catch (e: Exception) {
            val errorMsg = "获取目录异常 e=${e.message}"
            LogUtils.e(TAG, "$errorMsg htmlInfo=$htmlInfo")
            listener.onFinish(null, errorMsg)
        }
        catalogFetcher
    }

    private suspend fun execGetContent(
        url: String,
        listener: FetchContentListener,
        context: CoroutineContext
    ) = withContext(context) {
        // A fresh fetcher per call is never stored in a field, so pause and release methods do not
        // reach it.
        val contentFetcher = ContentFetcher()
        try {
            contentFetcher.setCallback(object : ContentFetcherCallback {
                override fun didStart(baseUrl: String?) {
                    LogUtils.i(TAG, "获取内容 开始 baseUrl=$baseUrl")
                }

                // On error the listener gets the error's description, or a fixed message when that
                // description is null. Success requires both a parsed result and non-blank
                // content.
                override fun didFinish(result: JSONObject?, error: ErrorCode?) {
                    if (error != null) {
                        LogUtils.e(TAG, "获取内容 结束 url=$url error=$error result=$result")
                        listener.onFailed(error.getErrorDesc() ?: "无法获取到内容")
                    } else {
                        // As in the catalog callback, a null result becomes the "null" literal and
                        // so takes the parse-failure path.
                        val resultText = result?.toString() ?: "null"
                        val contentData = resultText.let {
                            GSON.attempt {
                                fromJson<ContentFetcherResult>(it, object : TypeToken<ContentFetcherResult>() {}.type)
                            }.value
                        }
                        if (contentData == null) {
                            LogUtils.e(TAG, "获取内容Json解析异常 result=$result")
                            listener.onFailed("Json解析异常 返回数据：${result ?: "Null"}")
                            return
                        }
                        val content = contentData.content
                        // Content that parses but is blank, e.g. "   ", is reported as a failure,
                        // not passed to onSucceed.
                        if (content.isNullOrBlank()) {
                            listener.onFailed("获取内容失败")
                        } else {
                            LogUtils.i(TAG, "获取内容 结束 url=$url data=$contentData")
                            listener.onSucceed(content)
                        }
                    }
                }

                override fun didParsePage(page: Int) {
                    LogUtils.i(TAG, "获取内容 完成 page=$page")
                }

                override fun startRequestPage(page: Int) {
                    LogUtils.d(TAG, "获取内容 startRequestPage page=$page")
                }
            })
            contentFetcher.fetchContent(url)
        } catch (e: Exception) {
            // Covers exceptions from setCallback or fetchContent. The failure message carries the
            // exception text.
            val errorMsg = "获取内容异常 e=${e.message}"
            LogUtils.e(TAG, "$errorMsg  url=$url")
            listener.onFailed(errorMsg)
        }
        // The launch in startFetchContent discards the returned fetcher, so results reach the
        // caller only through the listener.
        contentFetcher
    }

    /**
     * Returns at once; every outcome arrives through fetchContentListener.
     */
    fun startFetchContent(url: String, fetchContentListener: FetchContentListener) {
        CoroutineScope(contentPool).launch {
            execGetContent(url, fetchContentListener, coroutineContext)
        }
    }
}
