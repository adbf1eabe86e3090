/*
 * Bridges a WebView page back to Kotlin. injectMethodOnBodyChange loads a script that watches DOM
 * insertions, and when the body height changes that script calls onBodyChange, which forwards the
 * URL and the page HTML to bodyChangeCallback. The script reaches this object as window.java_obj,
 * so it works only if the object is registered with the WebView under name.
 */
package com.lanrolor.fantasyhouse.utils

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class WebViewJsCallback() {

    val name = "java_obj"

    var bodyChangeCallback: ((String, String?) -> Unit)? = null

    fun injectMethodOnBodyChange(view: WebView, url: String) {
        // escape the url so it cannot break out of the single-quoted JS string literal
        val safeUrl = url.replace("\\", "\\\\").replace("'", "\\'")
        // The script needs jQuery on the page and DOMNodeInserted events, and it reports only when
        // document.body.clientHeight differs from the last value seen, starting from 0.
        val jsContent =
            "var bbbbbbbodyDivHeight=0;" +
                "$('body').bind(\"DOMNodeInserted\",function(){" +
                "   console.log('div高度'+document.body.clientHeight);" +
                "   currentHeight=document.body.clientHeight;" +
                "   if(bbbbbbbodyDivHeight!=currentHeight){" +
                "       bbbbbbbodyDivHeight=currentHeight;" +
                "       console.log('执行回调 div高度'+document.body.clientHeight);" +
                "       window.$name.onBodyChange('$safeUrl', document.getElementsByTagName('html')[0].innerHTML);" +
                "   }" +
                "});"
        val finalJsContent = "javascript:$jsContent"
        view.loadUrl(finalJsContent)
        // The same javascript: URL is also passed to the analytics helper.
        SensorsDataAutoTrackHelper.loadUrl2(view, finalJsContent)
    }

    /**
     * The annotation makes this method callable from page script, and such calls arrive on a
     * WebView background thread, not the main thread.
     */
    @JavascriptInterface
    fun onBodyChange(url: String, html: String?) {
        bodyChangeCallback?.invoke(url, html)
    }
}
