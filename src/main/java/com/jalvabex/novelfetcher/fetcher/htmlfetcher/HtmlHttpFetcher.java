/*
 * Fetches a page through OkHttp with the HttpRequest helper and reports either the body text or a
 * request error to the callback when the call completes. The url and callback are recorded on the
 * base class before the request goes out.
 */
package com.jalvabex.novelfetcher.fetcher.htmlfetcher;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.constants.ErrorCode;
import com.jalvabex.novelfetcher.utils.HttpRequest;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HtmlHttpFetcher extends  BaseHtmlFetcher{

    public HtmlHttpFetcher(){

    }

    @Override
    public void requestHtmlContent(@NonNull String urlString,
                                   @NonNull HtmlContentCallback callback) {
        // The url and callback are stored before the async call. The answer goes to this request's
        // own callback, so a later request on the same fetcher does not take it.
        this.setUrl(urlString);
        this.setCallback(callback);
        HttpRequest.getAsync(urlString, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Cancellation, connectivity problems and timeouts all arrive here and map to the
                // same request error code.
                callback.didReceivedError(ErrorCode.ERROR_CODE_HTML_REQUEST_ERROR);
            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Any status outside 200-299 counts as a failure; the response is closed first
                // because its body is never read.
                if (!response.isSuccessful()) {
                    response.close();
                    callback.didReceivedError(ErrorCode.ERROR_CODE_HTML_REQUEST_ERROR);
                    return;
                }
                // string() reads the whole body into memory, decodes it with the Content-Type
                // charset (UTF-8 when absent) and closes the body.
                callback.didReceivedContent(response.body().string());
            }
        });
    }

    @Override
    public void requestHtmlContent(String urlString, Map<String, String> headers, boolean redirect,
                                   HtmlContentCallback callback) {
    }

}
