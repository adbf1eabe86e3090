package com.lanrolor.fantasyhouse.search

import android.webkit.WebView
import com.google.gson.Gson
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

/**
 * The WebView's part for the app's web pages (Robolectric's WebView loads nothing): fetches the page the
 * app last loaded through the stand-ins and tells the app's clients what a WebView tells them (started,
 * progress, finished) and answers the page-HTML script with the page as evaluateJavascript does (JSON text).
 */
object WebPages {
    fun load(view: WebView) {
        val shadow = shadowOf(view)
        val url = shadow.lastLoadedUrl
        val html = fetch(url)
        shadow.webViewClient.onPageStarted(view, url, null)
        shadow.webChromeClient?.onProgressChanged(view, 100)
        shadow.webViewClient.onPageFinished(view, url)
        if (shadow.lastEvaluatedJavascript?.contains("innerHTML") == true) {
            shadow.lastEvaluatedJavascriptCallback.onReceiveValue(Gson().toJson(html))
        }
    }

    /** The page's text as a browser gets it: the address encoded, redirects followed, the charset it names. */
    fun fetch(url: String): String {
        val u = URL(url)
        val c = URL(URI(u.protocol, u.authority, u.path, u.query, null).toASCIIString()).openConnection() as HttpURLConnection
        val charset = Regex("charset=([\\w-]+)").find(c.contentType.orEmpty())?.groupValues?.get(1) ?: "UTF-8"
        return c.inputStream.use { String(it.readBytes(), charset(charset)) }
    }
}
