/*
 * Enqueues GET requests on one shared OkHttp client, reusing its connections. The callback runs on
 * OkHttp's worker thread, not the main thread.
 */
package com.jalvabex.novelfetcher.utils;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Asynchronous GET through OkHttp (used by HtmlHttpFetcher). */
public class HttpRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void getAsync(String url, Callback callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
