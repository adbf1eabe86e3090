/*
 * Hosts a WebView that loads a search engine's results page for a query and hands each page's HTML
 * to SearchAboutViewModel, which extracts books from it. The HTML arrives from two places: the
 * injected JavaScript body-change callback and a read of the page's markup once the page finishes
 * loading. WebView callbacks keep viewModel.currentUrl up to date and choose between the
 * result-list dialog on engine pages and the browser bar on other pages. LiveData observers
 * refresh that dialog as results, finish counts and per-URL books arrive. The flags isAutoShowList
 * and clearHistory are shared between dialog callbacks, reset and WebView callbacks, and the
 * dialog and WebView are set up before the first search runs.
 */
package com.lanrolor.fantasyhouse.ui.book.search

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.jalvabex.baselib.utils.LogUtils
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseFragment
import com.lanrolor.fantasyhouse.bookshelf.search.SearchAboutViewModel
import com.lanrolor.fantasyhouse.constant.SearchEngine
import com.lanrolor.fantasyhouse.data.entities.SearchBook
import com.lanrolor.fantasyhouse.databinding.FragmentBookSourceAboutBinding
import com.lanrolor.fantasyhouse.help.AppConfig
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookActivity
import com.lanrolor.fantasyhouse.utils.getViewModelOrNull
import com.lanrolor.fantasyhouse.utils.toast
import com.lanrolor.fantasyhouse.utils.WebViewJsCallback
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBinding
import com.lanrolor.fantasyhouse.web.browser.BrowserWebChromeClient
import com.lanrolor.fantasyhouse.web.browser.BrowserWebViewClient
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Implements the activity's key-down callback so the back key first steps back through WebView
 * history before the activity handles it.
 */
class SearchAboutFragment : BaseFragment(R.layout.fragment_book_source_about),
    SearchResultActivity.OnKeyDownCallback {

    companion object {
        private const val TAG = "SearchAboutFragment"
        /**
         * The bundle is stored unchanged; onFragmentCreated reads its "key" string as the initial
         * query.
         */
        fun newInstance(bundle: Bundle?): SearchAboutFragment {
            return SearchAboutFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Main-looper handler; WebView callbacks post dialog work through it so that work runs on the
     * main thread after the current callback returns.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 当网页跳转时是否清空历史记录
     */
    private var clearHistory = false
    /**
     * True when the result list should open by itself on engine pages; a changed query or the
     * show-list button sets it, while hiding the list or closing the browser clears it.
     */
    private var isAutoShowList = false
    private val binding by viewBinding<FragmentBookSourceAboutBinding>()
    private var searchAboutSourceDialog: SearchAboutSourceDialog? = null
    /**
     * Nullable, and every use goes through ?. so those calls do nothing when no view model is
     * obtained.
     */
    private val viewModel: SearchAboutViewModel? get() = getViewModelOrNull(SearchAboutViewModel::class.java)
    /**
     * Registered on the WebView as a JavaScript interface under its own name; initWebView sets its
     * bodyChangeCallback.
     */
    private var webViewJsCallback = WebViewJsCallback()

    //切换搜索引擎后重置WebView和搜索结果用
    private var lastSearchEngine: Int = AppConfig.aboutSearchEngine

    /**
     * 将网页HTML交给viewModel处理,供webViewJsCallback和页面加载回调使用
     */
    private fun handlerHtmlText(url: String, htmlText: String) {
        // Both HTML sources report asynchronously and can arrive after the fragment has detached.
        if (isDetached) {
            LogUtils.e(TAG, "Fragment已经脱离UI")
            return
        }
        viewModel?.handlerHtmlText(url, htmlText)
    }

    /**
     * Read afresh on each access so the icon matches the engine configured at that moment.
     */
    private val engineIcon: Int get() = SearchEngine.getIconResId(AppConfig.aboutSearchEngine)

    /**
     * 初始化搜索dialog
     */
    private fun initSearchAboutSourceDialog() {
        searchAboutSourceDialog =
            SearchAboutSourceDialog(requireContext(), binding).apply {
                this.hideListCallback = {
                    isAutoShowList = false
                }
                this.itemClickListener = {
                    openReadBookActivity(it)
                }
                this.showListClickListener = {
                    isAutoShowList = true
                    showSearchAboutSourceDialog()
                }
                this.setBrowserBarListener(object :
                    SearchAboutSourceDialog.BrowserBarClickListener {
                    override fun onBack() {
                        onBrowserBack()
                    }

                    // Sets clearHistory so the next history update wipes the back stack, then
                    // reloads the search page for the current query. Because the query is
                    // unchanged, reset clears results only if the engine was switched.
                    override fun onClose() {
                        //关闭浏览器
                        isAutoShowList = false
                        clearHistory = true
                        reset(viewModel?.query)
                        searchAboutSourceDialog?.hideList(viewModel?.searchListLiveData?.value?.size ?: 0)
                    }

                    override fun onRefresh() {
                        onBrowserReload()
                    }

                    // Looks up the book extracted for the page now shown, keyed by currentUrl; a
                    // missing entry ends in the error toast.
                    override fun onTrans() {
                        val book =
                            viewModel?.searchBookMapLiveData?.value?.get(viewModel?.currentUrl)
                        openReadBookActivity(book)
                    }
                })
            }
    }

    private fun initWebView() {
        // JavaScript-reported body changes are forwarded only when both the URL and the HTML are
        // non-blank.
        webViewJsCallback.bodyChangeCallback = { url, htmlText ->
            LogUtils.i(
                TAG,
                "bodyChangeCallback url=$url htmlText.length=${htmlText?.length}"
            )
            LogUtils.d(TAG, "bodyChangeCallback url=$url htmlText=${htmlText}")
            if (url.isNotBlank() && !htmlText.isNullOrBlank()) {
                handlerHtmlText(url, htmlText)
            }
        }
        binding.webProgress.setColor(
            ResourcesCompat.getColor(
                resources,
                R.color.accent,
                null
            )
        )
        binding.browser.configuration(activity)
        binding.browser.addJavascriptInterface(
            webViewJsCallback,
            webViewJsCallback.name
        )
        binding.browser.setWebViewClient(object : BrowserWebViewClient(activity) {

            override fun doUpdateVisitedHistory(
                view: WebView, url: String?, isReload: Boolean
            ) {
                super.doUpdateVisitedHistory(view, url, isReload)
                LogUtils.i(
                    TAG,
                    "doUpdateVisitedHistory url=$url"
                )
                // One-shot flag: the first history update after a close request clears the WebView
                // history, so back cannot return to source pages, and the flag is then reset.
                if (clearHistory) {
                    clearHistory = false
                    LogUtils.w(
                        TAG,
                        "doUpdateVisitedHistory url=$url 清理网页"
                    )
                    view.clearHistory()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogUtils.i(
                    TAG,
                    "页面加载结束 url=$url"
                )
                //更新当前网页地址
                viewModel?.currentUrl = url
                view ?: return
                // Only engine pages get the body-change hook, so later DOM changes on result pages
                // reach the view model; other pages are captured only by the read below.
                if (isEngineUrl(url ?: "")) {
                    webViewJsCallback.injectMethodOnBodyChange(view, url ?: "")
                }
                // The callback receives the evaluateJavascript result string for the html
                // element's innerHTML and passes it on unchanged.
                view.evaluateJavascript("javascript:document.getElementsByTagName('html')[0].innerHTML") { value ->
                    if (!url.isNullOrBlank() && !value.isNullOrBlank()) {
                        handlerHtmlText(url, value)
                    }
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Set at page start so the posted dialog logic and the observers already see the
                // new page.
                viewModel?.currentUrl = url
                // On a non-engine page the browser bar is shown with trans disabled; the
                // searchBookMapLiveData observer enables it once this URL has a book.
                handler.post action@{
                    if (url.isNullOrBlank()) return@action
                    if (isEngineUrl(url)) {
                        //搜索页
                        showSearchAboutSourceDialog()
                    } else {
                        //源页
                        searchAboutSourceDialog?.showBrowserBar()
                        searchAboutSourceDialog?.setEnableBrowserTrans(false)
                    }
                }
            }

        })
        binding.browser.setWebChromeClient(object :
            BrowserWebChromeClient(activity) {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                LogUtils.i(
                    TAG,
                    "url=${view?.url} newProgress=$newProgress"
                )
                binding.webProgress.setWebProgress(newProgress)
            }
        })
    }

    /**
     * 判断是否是搜索页
     */
    private fun isEngineUrl(url: String): Boolean {
        // Treated as not an engine page when there is no view model.
        return viewModel?.isEngineUrl(url) ?: false
    }

    /**
     * 网页回退
     */
    private fun onBrowserBack(): Boolean {
        if (isDetached) {
            LogUtils.e(TAG, "Fragment已经脱离UI")
            return false
        }
        // The result says whether the WebView consumed the back; false lets the activity handle
        // it.
        return binding.browser.back()
    }

    private fun onBrowserReload() {
        if (isDetached) {
            LogUtils.e(TAG, "Fragment已经脱离UI")
            return
        }
        binding.browser.reload()
    }

    /**
     * 打开阅读页
     */
    private fun openReadBookActivity(book: SearchBook?) {
        // Each of the three elvis branches shows the same toast: for a null book, for a null
        // result from the viewModel call chain (for example, no view model), and when the callback
        // receives no book.
        book?.let { searchBook ->
            viewModel?.getOrInsertBook(book) { orInsertBook ->
                orInsertBook?.let { book ->
                    requireActivity().let {
                        // Opens the reader with the search result's bookUrl and the stored book;
                        // inBookshelf is the negation of isHide.
                        ReadBookActivity.openActivity(
                            it,
                            searchBook.bookUrl, book,
                            "浏览器净化",
                            "inBookshelf" to !book.isHide
                        )
                    }
                } ?: toast("净化错误")
            } ?: toast("净化错误")
        } ?: toast("净化错误")
    }

    /**
     * 搜索书籍
     * @param query 书名
     */
    private fun reset(query: String?) {
        // A local copy shadows the parameter so a null query can be normalised to an empty string
        // below.
        var query = query
        var reset = false
        //重置viewModel,清空数据,切换搜索引擎
        if (viewModel?.query != query) {
            isAutoShowList = true
            reset = !query.isNullOrBlank()
        }
        // Switching the engine forces a clear even when the query is unchanged.
        if (lastSearchEngine != AppConfig.aboutSearchEngine) {
            lastSearchEngine = AppConfig.aboutSearchEngine
            reset = true
        }
        if (reset) {
            viewModel?.clearAndStopSearching()
        }
        //重置webView
        viewModel?.let {
            if (null == query) {
                query = ""
            } else {
                // Only %, & and # are percent-encoded, with % first so the escapes added for the
                // others are not encoded twice. For example, "a&b#1" becomes "a%26b%231"; the
                // result is substituted into the engine's format string.
                try {
                    val searchUrl: String =
                        String.format(
                            SearchEngine.getEngine(AppConfig.aboutSearchEngine).searchUrl,
                            query?.replace("%", "%25")?.replace("&", "%26")?.replace("#", "%23")
                        )
                    binding.browser.loadUrl(searchUrl)
                } catch (e: Throwable) {
                    LogUtils.error(RuntimeException("Reset方法获取binding异常", e))
                }
            }
            // The query is stored even if loading failed, so a later reset with the same text
            // counts as unchanged.
            it.query = query ?: ""
        }
    }

    /**
     * 显示搜索dialog
     */
    private fun showSearchAboutSourceDialog() {
        // Does nothing unless the current page is an engine page. It copies the list, then either
        // shows it in full with the query and engine icon, or collapses it to a count.
        handler.post {
            val url = viewModel?.currentUrl ?: ""
            if (!isEngineUrl(url)) {
                return@post
            }
            val searchList = viewModel?.searchListLiveData?.value?.toList() ?: emptyList()
            if (isAutoShowList) {
                searchAboutSourceDialog?.showList(
                    viewModel?.query ?: "",
                    searchList,
                    engineIcon
                )
            } else {
                searchAboutSourceDialog?.hideList(
                    searchList.size,
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The WebView is destroyed together with the fragment's view.
        binding.browser.destroy()
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        //初始化搜索dialog
        initSearchAboutSourceDialog()
        //初始化webView
        initWebView()
        //搜索数据
        arguments?.getString("key")?.let {
            // The initial search runs only when the arguments carry a "key" string.
            reset(it)
        }
        //监听通知
        arrayOf("searchQuery").forEach {
            // Each string posted under "searchQuery" reruns reset while this fragment's lifecycle
            // is active.
            LiveEventBus.get(it, String::class.java)
                .observe(this, Observer<String> { query ->
                    reset(query)
                })
        }
        viewModel?.searchListLiveData?.observe(this) {
            LogUtils.i(
                TAG,
                "observe searchListLiveData=$it"
            )
            showSearchAboutSourceDialog()
        }
        viewModel?.searchFinishLiveData?.observe(this) {
            LogUtils.i(
                TAG,
                "observe searchFinishLiveData=$it"
            )
            // A value of zero or less is taken as the search having finished, so the dialog shows
            // its load-finished state.
            if (it <= 0) {
                searchAboutSourceDialog?.showLoadFinish()
            }
        }
        viewModel?.searchBookMapLiveData?.observe(this) {
            LogUtils.i(
                TAG,
                "observe searchBookMapLiveData=$it"
            )
            val url = viewModel?.currentUrl
            // On a non-engine page whose URL already maps to an extracted book, the trans button
            // is enabled.
            if (url != null && !isEngineUrl(url)) {
                if (it.keys.contains(url)) {
                    if (null != searchAboutSourceDialog) {
                        searchAboutSourceDialog?.showBrowserBar()
                        searchAboutSourceDialog?.setEnableBrowserTrans(true)
                    }
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A binding failure while handling back is logged and reported as unhandled, so the
        // activity processes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 实现自定义的返回逻辑
            return try {
                onBrowserBack()
            } catch (e: Throwable) {
                LogUtils.error(RuntimeException("返回键按下获取binding异常", e))
                false
            }
        }
        // 让Activity处理其他键
        return false
    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView and suspends the view model's search engine; onResume reverses both.
        binding.browser.onPause()
        viewModel?.searchEngine?.suspend()
    }

    override fun onResume() {
        super.onResume()
        binding.browser.onResume()
        viewModel?.searchEngine?.resume()
    }


}
