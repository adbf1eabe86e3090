package com.lanrolor.fantasyhouse.web.browser.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * Navigation rule of the in-app browser: http(s) pages load in the WebView; any other scheme
 * (app links such as baiduboxapp://, intent://, tel:) never loads there and goes to the app that
 * handles it, when one does.
 */
class WebInterceptHelper(private val activity: Activity?) {

    fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val uri = url?.let { Uri.parse(it) } ?: return false
        if (uri.scheme.equals("http", true) || uri.scheme.equals("https", true)) return false
        if (uri.scheme.equals("intent", true) || activity == null) return true
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(activity.packageManager) != null) activity.startActivity(intent)
        return true
    }

    fun shouldOverrideUrlLoadingApi24(view: WebView?, request: WebResourceRequest?): Boolean =
        shouldOverrideUrlLoading(view, request?.url?.toString())
}
