package com.jalvabex.novelfetcher.content;

import com.jalvabex.novelfetcher.constants.ErrorCode;

import org.json.JSONObject;

/**
 * didParsePage fires only for pages with non-empty content. didFinish receives the accumulated
 * result.
 */
public interface ContentFetcherCallback {
    /**
     * 开始通知
     * @param sourceUrl
     */
    void didStart(String sourceUrl);

    /**
     * 开始请求页面内容
     * 网络请求章节内容
     * @param pageNum 请求第几页的章节内容
     */
    void startRequestPage(int pageNum);

    /**
     * 解析网页章节内容页
     * @param pageNum 解析完成的第几页的网页章节内容
     */
    void didParsePage(int pageNum);


    /**
     * 完成
     * @param result 结果的json对象
     * @param errorCode 状态码
     */
    void didFinish(JSONObject result, ErrorCode errorCode);
}
