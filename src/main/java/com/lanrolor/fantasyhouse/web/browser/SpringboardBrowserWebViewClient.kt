/*
 * Lets a WebView stay only on result pages of four search engines and sends any other navigation
 * to SourceBrowserActivity under the "url" extra. Matching URLs fall through to the base client's
 * interception helper; every other URL returns true, so this WebView does not navigate to it.
 */
package com.lanrolor.fantasyhouse.web.browser

import android.app.Activity
import android.webkit.WebResourceRequest
import android.webkit.WebView

import com.lanrolor.fantasyhouse.ui.browser.SourceBrowserActivity

import kotlin.text.Regex

import org.jetbrains.anko.startActivity

class SpringboardBrowserWebViewClient(val activity: Activity?) : BrowserWebViewClient(activity) {
    companion object {
        val baiduRegex = Regex("https://www\\.baidu\\.com/s\\?wd=.*")
        val soRegex = Regex("https://m\\.so\\.com/index\\.php\\?q=.*")
        val smRegex = Regex("https://m\\.sm\\.cn/s\\?q=.*")
        val sogouRegex = Regex("https://m\\.sogou\\.com/web/searchList\\.jsp\\?s_from=pcsearch&keyword=.*")
    }

    private fun isPass(url: String?) = if (url == null) {
        false
    } else {
        baiduRegex.matches(url) || soRegex.matches(url)
                || smRegex.matches(url) || sogouRegex.matches(url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val isPass = isPass(url)
        return if (isPass) {
            super.shouldOverrideUrlLoading(view, url)
        } else {
            activity?.startActivity<SourceBrowserActivity>("url" to url)
            true
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString()

        val isPass = isPass(url)
        return if (isPass) {
            super.shouldOverrideUrlLoading(view, request)
        } else {
            // Only main-frame requests open the activity; a non-matching subframe request is still
            // blocked, but nothing is opened.
            if (request?.isForMainFrame == true) {
                activity?.startActivity<SourceBrowserActivity>("url" to request?.url.toString())
            }
            true
        }
    }

}
