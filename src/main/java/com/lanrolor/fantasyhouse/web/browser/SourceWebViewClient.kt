package com.lanrolor.fantasyhouse.web.browser

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.data.entities.BookSource

/**
 * Client of the site browser: each finished page is bound to the installed book source of its host
 * ([Callback.onBindUrl], which lets the page be read through that source), or unbound when no source
 * serves that host.
 */
open class SourceWebViewClient(activity: Activity, private val callback: Callback) : BrowserWebViewClient(activity) {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        val host = url?.let { Uri.parse(it).host }
        val source = host?.let { h -> App.db.bookSourceDao.all.firstOrNull { Uri.parse(it.bookSourceUrl).host == h } }
        if (source != null) callback.onBindUrl(url, source) else callback.onUnBindUrl(url)
    }

    interface Callback {
        fun onBindUrl(url: String?, bookSource: BookSource)
        fun onUnBindUrl(url: String?)
    }
}
