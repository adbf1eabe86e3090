package com.lanrolor.fantasyhouse.web.browser

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView

/** The app's WebView: [configuration] sets it up for novel and search pages; back/forward walk its history. */
class Browser @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    @SuppressLint("SetJavaScriptEnabled")
    fun configuration(activity: Activity?) {
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // Callers set their own subclasses afterwards; these keep plain pages inside the app.
        webViewClient = BrowserWebViewClient(activity)
        webChromeClient = BrowserWebChromeClient(activity)
    }

    /** Goes one page back; false when there is no page to go back to. */
    fun back(): Boolean = canGoBack().also { if (it) goBack() }

    fun forward() {
        if (canGoForward()) goForward()
    }
}
