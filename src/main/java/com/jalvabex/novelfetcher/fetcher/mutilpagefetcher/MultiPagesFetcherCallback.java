package com.jalvabex.novelfetcher.fetcher.mutilpagefetcher;

import com.jalvabex.novelfetcher.constants.ErrorCode;
import com.jalvabex.novelfetcher.info.HtmlInfo;
import com.jalvabex.novelfetcher.info.PageInfo;

/**
 * 小说内容获取器回调
 */
public interface MultiPagesFetcherCallback {

    /** 确定根地址  */
    void didDetermineTheBaseUrl(String baseUrl);

    /** 每一页的内容获取到结束后回调 */
    void didReceivedPageContent(PageInfo pageInfo);

    /** 网页请求出错重定向到其它地址 */
    void didRedirectToAddress(String currentUrl, String newUrl);

    /** 整个网页请求完成了，无论成功或者失败 */
    void didFinish(HtmlInfo pageInfo, ErrorCode errorCode);

    /** 开始请求url对应的网页内容*/
    void startRequestPage(PageInfo pageInfo);
}
