/*
 * Forwards WebView navigation and error callbacks to two helpers: each URL-loading decision goes
 * to WebInterceptHelper, built from the given activity, and each load, HTTP and SSL error goes to
 * WebErrorHandlerHelper. The overrides for both the older and the newer callback signatures route
 * to the matching helper method, and both loading overrides clear isPageOfficialEnd while
 * onPageStarted sets it. The class is open so a subclass can filter URLs before deferring here,
 * and it acts as a CoroutineScope backed by a main-thread scope.
 */
package com.lanrolor.fantasyhouse.web.browser

import android.app.Activity
import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.jalvabex.baselib.utils.LogUtils
import com.lanrolor.fantasyhouse.web.browser.helper.WebErrorHandlerHelper
import com.lanrolor.fantasyhouse.web.browser.helper.WebInterceptHelper

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

open class BrowserWebViewClient(activity: Activity?) : WebViewClient(), CoroutineScope {
    companion object {
        private const val TAG = "BrowserWebViewClient"
    }

    /**
     * Read from mainScope on every access, so coroutines launched on this client run on the main
     * dispatcher under that scope's supervisor job.
     */
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    /**
     * onPageStarted 时置为 true，拦截跳转时置为 false
     */
    var isPageOfficialEnd = false

    private val mainScope = MainScope()
    private val webInterceptHelper = WebInterceptHelper(activity)
    private val webErrorHandlerHelper = WebErrorHandlerHelper()

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        isPageOfficialEnd = true
        super.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        webErrorHandlerHelper.handlerErrorApi23(view, request, error)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        webErrorHandlerHelper.handlerHttpErrorApi23(view, request, errorResponse)
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        // WebViewClient's default implementation cancels the request through the handler, and it
        // runs before the helper is called.
        super.onReceivedSslError(view, handler, error)
        webErrorHandlerHelper.handlerSslError(view, handler, error)
    }

    /**
     * Older string-URL callback: returning true stops the WebView from loading the URL itself,
     * false lets it proceed; the decision is left entirely to the helper.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        isPageOfficialEnd = false
        val shouldOverrideUrlLoading = webInterceptHelper.shouldOverrideUrlLoading(view, url)
        LogUtils.d(TAG, "shouldOverrideUrlLoading webView=${view?.url} shouldOverrideUrlLoading=$shouldOverrideUrlLoading")
        return shouldOverrideUrlLoading
    }

    /**
     * Older error callback with an integer code; the WebView reports through it only for the main
     * page, not for each resource.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, desc: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, desc, failingUrl)
        webErrorHandlerHelper.handlerError(view, errorCode, desc, failingUrl)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        isPageOfficialEnd = false
        val shouldOverrideUrlLoadingApi24 = webInterceptHelper.shouldOverrideUrlLoadingApi24(view, request)
        LogUtils.d(TAG, "shouldOverrideUrlLoadingApi24 webView=${view?.url} shouldOverrideUrlLoadingApi24=$shouldOverrideUrlLoadingApi24")
        return shouldOverrideUrlLoadingApi24
    }
}
