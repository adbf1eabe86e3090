/*
 * Gives page fetchers a shared base: subclasses implement the two requestHtmlContent overloads,
 * and the class keeps a url, an identifier and a callback that the notify methods forward results
 * to. Subclasses decide whether to store a request's callback here, and notifyContent and
 * notifyError do nothing until setCallback has supplied one.
 */
package com.jalvabex.novelfetcher.fetcher.htmlfetcher;

import com.jalvabex.novelfetcher.constants.ErrorCode;

import java.util.Map;

public abstract class BaseHtmlFetcher {
    private String url;
    private String identifier;
    private HtmlContentCallback callback;

    public abstract void requestHtmlContent(String url, HtmlContentCallback callback);
    public abstract void requestHtmlContent(String url, Map<String, String> headers, boolean redirect, HtmlContentCallback callback);

    /**
     * Forwards to the stored callback only, not to a callback passed into a request that was never
     * stored.
     */
    public void notifyContent(String content){
        if (this.callback != null){
            this.callback.didReceivedContent(content);
        }
    }

    public void notifyError(ErrorCode errorCode){
        if (this.callback != null){
            this.callback.didReceivedError(errorCode);
        }
    }

    public HtmlContentCallback getCallback() {
        return callback;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getUrl() {
        return url;
    }

    public void setCallback(HtmlContentCallback callback) {
        this.callback = callback;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
