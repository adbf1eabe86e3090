/*
 * Bridges a web page's file input to an activity result. onShowFileChooser keeps the page's
 * callback and starts the picker; the owning activity must forward its results to
 * onActivityResult, which answers the callback and clears it.
 */
package com.lanrolor.fantasyhouse.web.browser

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/** Chrome client of [Browser]: a page's file input opens the system picker through [activity]. */
open class BrowserWebChromeClient(private val activity: Activity?) : WebChromeClient() {
    companion object {
        const val REQUEST_FILE_CHOOSER = 0x7a11
    }

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onShowFileChooser(
        webView: WebView?,
        callback: ValueCallback<Array<Uri>>?,
        params: FileChooserParams?
    ): Boolean {
        val activity = activity ?: return false
        // A pending request is answered with null first, so the earlier callback is not left
        // waiting.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = callback
        return try {
            activity.startActivityForResult(params?.createIntent(), REQUEST_FILE_CHOOSER)
            true
        } catch (e: ActivityNotFoundException) {
            // With no picker app, the callback is dropped and false is returned.
            filePathCallback = null
            false
        }
    }

    /** The activity hands its results here; the picker's answer goes to the page. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_FILE_CHOOSER) return
        filePathCallback?.onReceiveValue(FileChooserParams.parseResult(resultCode, data))
        // Cleared so that each callback is answered once.
        filePathCallback = null
    }
}
