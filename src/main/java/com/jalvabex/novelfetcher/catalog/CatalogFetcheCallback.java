/*
 * Callback contract for a catalog fetch: the resolved start URL, each page request, each parsed
 * page, and the final result.
 */
package com.jalvabex.novelfetcher.catalog;

import com.jalvabex.novelfetcher.constants.ErrorCode;

import org.json.JSONObject;

public interface CatalogFetcheCallback {
    void didStart(String baseUrl);
    void didParsePage(int curPageNum); //解析新页面完毕，并且已经合并到输出结果
    void didFinish(JSONObject catalogJObj, ErrorCode errorCode);

    void startRequestPage(int pageNum);
}
