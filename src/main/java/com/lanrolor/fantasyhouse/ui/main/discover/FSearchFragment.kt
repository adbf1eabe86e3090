/*
 * Shows a ranking web page and turns book picks in it into in-app navigation. On creation it takes
 * a JavaScript snippet from ThirdWebsiteViewModel and runs it at page start, on each progress
 * change and at page finish. It registers InjectObj as INJECT_OBJ so page script can report a book
 * to onResult, and loads a URL chosen by the reading_sex preference, again on a true
 * reset_web_page event. A touch-intercept view is made clickable at creation and released, with
 * link loading switched off, once a finished page reports its official end.
 */
package com.lanrolor.fantasyhouse.ui.main.discover

import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.VMBaseFragment
import com.lanrolor.fantasyhouse.databinding.FragmentFSearchBinding
import com.lanrolor.fantasyhouse.help.javascript.InjectObj
import com.lanrolor.fantasyhouse.ui.book.info.BookInfoActivity
import com.lanrolor.fantasyhouse.ui.book.search.SearchResultActivity
import com.lanrolor.fantasyhouse.utils.getActivity
import com.lanrolor.fantasyhouse.utils.getPrefInt
import com.aldenex.common.help.getPrefInt
import com.lanrolor.fantasyhouse.utils.getViewModelOfActivity
import com.lanrolor.fantasyhouse.utils.observeEvent
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBindingFragment
import com.lanrolor.fantasyhouse.web.browser.BrowserWebChromeClient
import com.lanrolor.fantasyhouse.web.browser.BrowserWebViewClient
import com.jalvabex.common.location.isolate.LocationIsolateManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FSearchFragment : VMBaseFragment<ThirdWebsiteViewModel>(R.layout.fragment_f_search),
    InjectObj.InjectCallback {

    private val binding by viewBindingFragment<FragmentFSearchBinding>()
    /**
     * JavaScript snippet from the view model; while null, clearElements does nothing.
     */
    private var code : String? = null
    /**
     * Returned by both URL-override hooks: false lets the WebView follow links, true stops it once
     * a finished page has reported its official end.
     */
    private var overrideUrl : Boolean = false
    private var injectObj : InjectObj? = null
    /**
     * Elapsed-realtime of the last result that passed the one-second gate; 0 lets the first one
     * through.
     */
    private var lastOpenSearchTimestamp = 0L
    override val viewModel: ThirdWebsiteViewModel
        get() = getViewModelOfActivity(ThirdWebsiteViewModel::class.java)

    override fun onFragmentCreated(view: View,savedInstanceState: Bundle?) {
        // Read before the clients are set, so the first page start already has the snippet.
        code = viewModel.getJs(App.INSTANCE)
        bindListens()
        binding.browser.configuration(binding.browser.getActivity())
        binding.browser.webChromeClient = object : BrowserWebChromeClient(binding.browser.getActivity()) {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Runs the snippet on every progress change, so it runs many times per load.
                clearElements(view)
            }
        }
        binding.browser.webViewClient = object : BrowserWebViewClient(binding.browser.getActivity()) {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return overrideUrl
            }
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return overrideUrl
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (isPageOfficialEnd) {
                    overrideUrl = true
                    // Releases the touch-intercept view, made focusable and clickable at creation,
                    // so it stops taking touches.
                    binding.touchIntercept.isFocusable = false
                    binding.touchIntercept.isClickable = false
                }
                clearElements(view)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                clearElements(view)
            }
        }
        injectObj = InjectObj()
        injectObj?.callback = this
        // The name must match the one removed in onDestroyView.
        binding.browser.addJavascriptInterface(injectObj!!, "INJECT_OBJ")
        loadUrl()
        observeEvent<Boolean>("reset_web_page") {
            if (it) loadUrl()
        }
        binding.touchIntercept.isFocusable = true
        binding.touchIntercept.isClickable = true
    }

    private fun clearElements(webView: WebView?) {
        code ?.let { js->
            webView ?.evaluateJavascript("javascript:$js"){ _->}
        }
    }

    private fun loadUrl() {
        // Preference 0 loads the male list and 1 the female list; the default -1 or any other
        // value loads nothing.
        val url = when (getPrefInt("reading_sex", -1)) {
            0 -> "https://m.sm.cn/api/rest?uc_param_str=dnntnwvepffrgibijbprsvdsdichei&method=Novelnew.home&format=html&schema=v2&gender=male&cate=%E5%85%A8%E9%83%A8&rank=rank_hot&chapter_lower_num=&is_high_score=false&is_finish="
            1 -> "https://m.sm.cn/api/rest?uc_param_str=dnntnwvepffrgibijbprsvdsdichei&method=Novelnew.home&format=html&schema=v2&gender=female&cate=%E5%85%A8%E9%83%A8&rank=rank_hot&chapter_lower_num=&is_high_score=false&is_finish="
            else -> null
        }
        url ?.let {
            binding.browser.loadUrl(url)
            SensorsDataAutoTrackHelper.loadUrl2(binding.browser, url)
        }
    }

    fun back() : Boolean {
        return binding.browser.back()
    }

    private fun bindListens() {

    }

    override fun onPause() {
        super.onPause()
        binding.browser.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.browser.onResume()
    }

    /**
     * Removes the bridge and destroys the WebView, then drops the bridge's reference to this
     * fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.browser.removeJavascriptInterface("INJECT_OBJ")
        binding.browser.destroy()
        injectObj?.callback = null
    }

    override fun onResult(result: InjectObj.SmJsResult) {
        // Debounce: with the last accepted result at 4,500 ms, one at 5,000 ms (500 ms later) is
        // dropped and one at 5,600 ms passes; the stamp is set before the name and author checks,
        // so a rejected result still starts a new window.
        if (SystemClock.elapsedRealtime() - lastOpenSearchTimestamp < 1000) {
            return
        }
        lastOpenSearchTimestamp = SystemClock.elapsedRealtime()
        // Switches to the main thread before opening any screen.
        launch(Dispatchers.Main) {
            if (result.bookName.isBlank() || result.bookName.isEmpty()) return@launch
            if (result.bookAuthor.isBlank() || result.bookAuthor.isEmpty()) return@launch
            // In isolate mode the search result screen opens with the name alone; otherwise the
            // book info screen gets name, author, cover, intro and a source tag.
            if (LocationIsolateManager.isIsolate()) {
                SearchResultActivity.openActivity(
                    this@FSearchFragment,
                    result.bookName,
                    "发现榜单"
                )
            } else {
                BookInfoActivity.openActivity(
                    this@FSearchFragment,
                    result.bookName,
                    result.bookAuthor,
                    "发现榜单",
                    Pair("cover", result.bookCover),
                    Pair("intro", result.bookIntro),
                    Pair("source", "from_discover")
                )
            }
        }
    }
}
