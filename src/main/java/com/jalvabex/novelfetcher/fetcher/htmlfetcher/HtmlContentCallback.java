/*
 * Receives the outcome of one page request: either the HTML text or an ErrorCode.
 */
package com.jalvabex.novelfetcher.fetcher.htmlfetcher;

import com.jalvabex.novelfetcher.constants.ErrorCode;

/**
 * 网页请求回调
 * 返回网页数据或者网页请求错误信息
 */
public interface HtmlContentCallback {
    void didReceivedContent(String html);
    void didReceivedError(ErrorCode errorCode);
}
