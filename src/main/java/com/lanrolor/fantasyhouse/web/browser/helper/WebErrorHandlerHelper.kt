/*
 * Error hooks that a WebViewClient can delegate to; each one only writes a single error line with
 * the code, description or status and the URL.
 */
package com.lanrolor.fantasyhouse.web.browser.helper

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.jalvabex.baselib.utils.LogUtils

/** Logs the in-app browser's load errors; a bad certificate stays refused (WebViewClient's default). */
class WebErrorHandlerHelper {
    companion object {
        private const val TAG = "WebErrorHandlerHelper"
    }

    /**
     * For the request-based callback; any of its fields may be null, which prints as "null".
     */
    fun handlerErrorApi23(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        LogUtils.e(TAG, "error ${error?.errorCode} ${error?.description} at ${request?.url}")
    }

    fun handlerHttpErrorApi23(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        LogUtils.e(TAG, "http ${errorResponse?.statusCode} at ${request?.url}")
    }

    /**
     * The handler is left untouched: neither proceed nor cancel is called here.
     */
    fun handlerSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        LogUtils.e(TAG, "ssl ${error?.primaryError} at ${error?.url}")
    }

    /**
     * For the older callback, which supplies a plain error code and the failing URL.
     */
    fun handlerError(view: WebView?, errorCode: Int, desc: String?, failingUrl: String?) {
        LogUtils.e(TAG, "error $errorCode $desc at $failingUrl")
    }
}
