/*
 * Takes the HTML of a page loaded elsewhere and, after a 500 ms main-thread debounce, routes it by
 * host: pages from the listed search engines go to a BookSearchScheduler, and any other page goes
 * to a CatalogFetcher. The fetchers are configured on a three-thread pool inside @Synchronized
 * exec methods. Their listener callbacks turn JSON into SearchBook values through Gson and publish
 * them through LiveData. Search hits build up in a set, while a catalog hit replaces a one-entry
 * map keyed by page URL. Callers must keep currentUrl set to the shown page so that search results
 * from an older page are dropped.
 */
package com.lanrolor.fantasyhouse.bookshelf.search

import android.app.Application
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalvabex.baselib.utils.LogUtils
import com.jalvabex.baselib.utils.UnicodeUtils
import com.jalvabex.baselib.utils.UrlUtils
import com.jalvabex.common.location.isolate.LocationIsolateManager
import com.jalvabex.novelfetcher.catalog.CatalogFetcheCallback
import com.jalvabex.novelfetcher.catalog.CatalogFetcher
import com.jalvabex.novelfetcher.constants.ErrorCode
import com.jalvabex.novelfetcher.search.BaseSearchEngine
import com.jalvabex.novelfetcher.search.BookSearchScheduler
import com.jalvabex.novelfetcher.search.SearchEngineType
import com.jalvabex.novelfetcher.search.SearchEnginListener
import com.jalvabex.novelfetcher.search.SearchError
import com.google.gson.reflect.TypeToken
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.base.BaseViewModel
import com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.mapping.BookInfo
import com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.mapping.CatalogFetcherResult
import com.lanrolor.fantasyhouse.constant.SearchEngine
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.data.entities.NFSearchBook
import com.lanrolor.fantasyhouse.data.entities.SearchBook
import com.lanrolor.fantasyhouse.help.AppConfig
import com.lanrolor.fantasyhouse.utils.GSON

import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

import org.json.JSONObject

class SearchAboutViewModel(
    application: Application
) : BaseViewModel(application) {

    companion object {
        private const val TAG = "SearchAboutViewModel"
        private val ENGINE_LIST = listOf("m.so.com", "baidu.com", "m.sm.cn", "sogou.com")
    }

    var catalogFetcher: CatalogFetcher? = null
        private set

    var searchEngine: BookSearchScheduler? = null
        private set

    /**
     * The pending debounce task, kept so that a newer page can cancel it before it runs.
     */
    private var fetcherRunnable: FetcherRunnable? = null

    /** The engine page the held scheduler searched last; its listener checks results against it. */
    private var searchUrl: String? = null

    private val searchPool: ExecutorCoroutineDispatcher by lazy {
        Executors.newFixedThreadPool(3).asCoroutineDispatcher()
    }

    /**
     * Accumulated search hits; postSearchList replaces the set instead of mutating it.
     */
    internal val _searchList = MutableLiveData<MutableSet<SearchBook>>(mutableSetOf())

    val searchListLiveData: LiveData<MutableSet<SearchBook>> = _searchList

    /**
     * didFinish posts the hit count at that moment, for example 4 after four accepted results; it
     * starts at 0.
     */
    internal val _searchFinish = MutableLiveData(0)

    val searchFinishLiveData: LiveData<Int> = _searchFinish

    /**
     * After postSearchBookMap this holds at most one entry: the latest catalog result keyed by its
     * page URL.
     */
    private var _searchBookMap = MutableLiveData<MutableMap<String, SearchBook>>(mutableMapOf())

    val searchBookMapLiveData: LiveData<MutableMap<String, SearchBook>> = _searchBookMap

    internal val handler = Handler(Looper.getMainLooper())

    var query = ""

    var currentUrl: String? = null
        set(value) {
            // Stored decoded, so it can compare equal to the decoded URL that FetcherRunnable
            // passes on and that becomes searchUrl.
            field = UrlUtils.decodeUrl(value)
        }

    /**
     * 执行章节列表
     */
    @Synchronized
    private fun execCatalogFetcher(url: String, htmlText: String) {
        // A fetcher still held from an earlier page is suspended before a new one replaces it.
        catalogFetcher?.fetchSuspend()
        catalogFetcher = CatalogFetcher()
        catalogFetcher?.callback = object : CatalogFetcheCallback {
            override fun didFinish(json: JSONObject?, code: ErrorCode?) {
                LogUtils.i(TAG, "$code catalog=$json")
            }

            override fun startRequestPage(page: Int) {
            }

            override fun didStart(baseUrl: String?) {
                LogUtils.i(TAG, "获取章节列表 执行 baseUrl=$baseUrl")
            }

            override fun didParsePage(page: Int) {
                // Reads the fetcher's result on each parsed page; every failure below logs the URL
                // or data and returns without publishing.
                val json = catalogFetcher?.suspendAndGetResult()?.toString()
                val result = kotlin.runCatching {
                    GSON.fromJson<CatalogFetcherResult>(
                        json, object : TypeToken<CatalogFetcherResult>() {}.type
                    )
                }.getOrNull()
                if (result == null) {
                    LogUtils.e(TAG, "$url data=$json")
                    return
                }
                val bookInfo = result.bookInfo
                if (bookInfo == null) {
                    LogUtils.e(TAG, "$url data=$json")
                    return
                }
                val chapters = result.chapters
                // Only a non-null, empty chapter list stops here; a null chapter list passes
                // through.
                if (chapters?.data?.isEmpty() == true) {
                    LogUtils.e(TAG, "$url data=$json")
                    return
                }
                val nfSerachBook = bookInfo.toNFSearchBook()
                if (nfSerachBook == null) {
                    LogUtils.e(TAG, "$bookInfo")
                    return
                }
                // Published to observers first, then stored in nfSearchBookDao.
                postSearchBookMap(url, nfSerachBook)
                App.db.nfSearchBookDao.insert(nfSerachBook)
            }
        }
        catalogFetcher?.fetchCatalog(url, htmlText)
    }

    /**
     * 执行搜索
     */
    @Synchronized
    private fun execSearchFetcher(url: String, htmlText: String) {
        // Set before the search starts, so the listener's stale-page check compares against this
        // page.
        searchUrl = url
        val nfSearchEngine =
            searchEngine ?: BookSearchScheduler(object : SearchEnginListener {
                override fun didFinish(e: SearchError?) {
                    LogUtils.i(TAG, "$query error:$e")
                    handler.post {
                        // The size is read when the posted task runs on the main thread, after set
                        // replacements already queued by postSearchList.
                        _searchFinish.postValue(
                            _searchList.value?.size ?: 0
                        )
                    }
                }

                override fun didReceivedResultWith(json: JSONObject?) {
                    json ?: return
                    val result = kotlin.runCatching {
                        GSON.fromJson<BookInfo>(
                            json.toString(), object : TypeToken<BookInfo>() {}.type
                        )
                    }.getOrNull()
                    if (result == null) {
                        LogUtils.e(TAG, "")
                        return
                    }
                    val searchBook = result.toNFSearchBook()?.toSearchBook()
                    if (searchBook == null) {
                        LogUtils.e(TAG, "$result")
                        return
                    }
                    // For example, if the search ran for page A but currentUrl is now page B, the
                    // hit is dropped.
                    if (searchUrl != currentUrl) {
                        LogUtils.e(TAG, "请求的Url和当前Url不一样，Url=$searchUrl CurrentUrl=$currentUrl")
                        return
                    }
                    val size = postSearchList(searchBook).size
                    LogUtils.i(TAG, "$size")
                }

                override fun didStartSearch() {
                    LogUtils.i(TAG, "")
                }
            })
        // Asks for up to 10 matches and no full chapter lists.
        nfSearchEngine.isRequestAllChapters = false
        nfSearchEngine.maxMatchCount = 10
        // currentSearchEngine can return null when the configured engine is none of the three
        // known types.
        nfSearchEngine.startSearchWith(
            currentSearchEngine(), url, htmlText, query, ""
        )
        searchEngine = nfSearchEngine
    }

    private fun postSearchBookMap(key: String, fetcherResult: NFSearchBook) {
        // An existing map is cleared, refilled in place and reposted; if the value is null, a new
        // one-entry map is posted instead.
        _searchBookMap.value?.apply {
            clear()
            this[key] = fetcherResult.toSearchBook()
        }?.let {
            _searchBookMap.postValue(it)
        } ?: mutableMapOf(key to fetcherResult.toSearchBook()).let {
            _searchBookMap.postValue(it)
        }
    }

    internal fun postSearchList(book: SearchBook): MutableSet<SearchBook> {
        // A new set, added on the main thread: observers there read the set posted before.
        handler.post { _searchList.value = (_searchList.value.orEmpty() + book).toMutableSet() }
        // Computed from the value at call time plus the book, so the returned size already counts
        // this book even though the LiveData update runs later.
        return (_searchList.value.orEmpty() + book).toMutableSet()
    }

    private fun startCatalogFetcher(url: String, htmlText: String) {
        // Each call builds a new scope on the pool, not tied to the view model's lifecycle;
        // exceptions from the exec method are only logged.
        CoroutineScope(searchPool).launch {
            try {
                execCatalogFetcher(url, htmlText)
            } catch (e: Exception) {
                LogUtils.e(TAG, "${e.message}")
            }
        }
    }

    private fun startSearchFetcher(url: String, htmlText: String) {
        LogUtils.i(TAG, "$url")
        CoroutineScope(searchPool).launch {
            try {
                execSearchFetcher(url, htmlText)
            } catch (e: Exception) {
                LogUtils.e(TAG, "${e.message}")
            }
        }
    }

    fun clearAndStopSearching() {
        // Uses setValue, so this must be called on the main thread.
        _searchList.value = mutableSetOf()
        searchEngine?.stop()
        searchEngine = null
    }

    fun getOrInsertBook(searchBook: SearchBook, function: ((Book) -> Unit)? = null) {
        execute {
            // Looks the book up by name and author. A missing or hidden book is replaced by a new
            // hidden book built from the search result and inserted. The callback receives the
            // found or inserted book, and errors are only logged.
            var book = App.db.bookDao.getBook(searchBook.name, searchBook.author)
            if (book == null || book.isHide) {
                book = searchBook.toBook()
                book.isHide = true
                App.db.bookDao.insert(book)
            }
            function?.invoke(book)
        }.onError {
            LogUtils.e(TAG, "${it.message}")
        }
    }

    fun handlerHtmlText(url: String, html: String) {
        // In an isolated region nothing is scheduled, and the pending runnable from an earlier
        // call is left as it is.
        if (LocationIsolateManager.isIsolate()) {
            LogUtils.w(TAG, "屏蔽地区，不执行全网搜索功能")
            return
        }
        // Debounce: each call cancels the pending runnable and schedules a new one 500 ms later,
        // so from several calls within 500 ms only the last one runs.
        fetcherRunnable?.let { handler.removeCallbacks(it) }
        fetcherRunnable = null
        fetcherRunnable = FetcherRunnable(url, html)
        handler.postDelayed(fetcherRunnable!!, 500)
    }

    fun isEngineUrl(url: String): Boolean {
        // A blank URL never counts as an engine page; otherwise only the host is checked.
        if (url.isBlank()) return false
        val host = UrlUtils.getHost(url)
        for (engine in ENGINE_LIST) {
            if (host.contains(engine)) {
                return true
            }
        }
        return false
    }


    inner class FetcherRunnable(val url: String, val value: String) :
        Runnable {
        override fun run() {
            val decodeUrl = UrlUtils.decodeUrl(url)
            // Falls back to the raw value when decodeUnicode returns null.
            val htmlText = UnicodeUtils.decodeUnicode(value) ?: value
            val html = htmlText.trimStart(*charArrayOf()).trimEnd(*charArrayOf())
            // An empty URL or empty HTML stops here, and no fetch is started.
            if (decodeUrl.isNullOrBlank() || html.isBlank()) {
                LogUtils.e(TAG, "请求为空或Html内容为空 decodeUrl=$decodeUrl htmlText.length=${html.length}")
                return
            }
            // Any page whose host is not a listed engine is treated as a book page and sent to the
            // catalog fetcher.
            if (isEngineUrl(decodeUrl)) {
                startSearchFetcher(decodeUrl, html)
            } else {
                startCatalogFetcher(decodeUrl, html)
            }

        }
    }

    override fun onCleared() {
        super.onCleared()
        // Suspends and releases both fetchers so that no held instance outlives the view model.
        catalogFetcher?.fetchSuspend()
        catalogFetcher = null
        searchEngine?.stop()
        searchEngine = null
    }

    private fun currentSearchEngine(): BaseSearchEngine? {
        // Maps the configured engine to a library engine type; any other configured value yields
        // null.
        return when (AppConfig.aboutSearchEngine) {
            SearchEngine.ENGINE_SG.type -> {
                BaseSearchEngine.getEngine(SearchEngineType.SEARCH_ENGINE_TYPE_M_SOUGOU)
            }
            SearchEngine.ENGINE_SM.type -> {
                BaseSearchEngine.getEngine(SearchEngineType.SEARCH_ENGINE_TYPE_SM)
            }
            SearchEngine.ENGINE_360.type -> {
                BaseSearchEngine.getEngine(SearchEngineType.SEARCH_ENGINE_TYPE_QI_HOO)
            }
            else -> null
        }
    }

}
