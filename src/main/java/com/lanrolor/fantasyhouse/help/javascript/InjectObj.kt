package com.lanrolor.fantasyhouse.help.javascript

import android.webkit.JavascriptInterface

/**
 * The bridge the discover page's script calls as INJECT_OBJ: a tapped book's name, author, cover
 * and intro go to [callback] (on the WebView's bridge thread).
 */
class InjectObj {
    var callback: InjectCallback? = null

    @JavascriptInterface
    fun onResult(bookName: String?, bookAuthor: String?, bookCover: String?, bookIntro: String?) {
        callback?.onResult(SmJsResult(bookName.orEmpty(), bookAuthor.orEmpty(), bookCover.orEmpty(), bookIntro.orEmpty()))
    }

    data class SmJsResult(val bookName: String, val bookAuthor: String, val bookCover: String, val bookIntro: String)

    interface InjectCallback {
        fun onResult(result: SmJsResult)
    }
}
