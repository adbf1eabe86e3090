/*
 * Follows a chain of "next page" links, fetching each page in turn and reporting it to a
 * MultiPagesFetcherCallback until no new link is found. Progress lives in the shared HtmlInfo: a
 * negative current page means the base URL is not settled yet, the pages list holds every URL in
 * order, and the end flag stops the loop. requestContent or startWithContent fills in default
 * helpers and runs fetchAllPages, which calls requestCurrentPage repeatedly. Because
 * HtmlJsoupFetcher is synchronous, processContent, determineBaseUrl and handlePageContent finish
 * before each loop check, and parsers, stop URL and HtmlInfo must be set before starting.
 */
package com.jalvabex.novelfetcher.fetcher.mutilpagefetcher;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.constants.ErrorCode;
import com.jalvabex.novelfetcher.fetcher.htmlfetcher.HtmlContentCallback;
import com.jalvabex.novelfetcher.fetcher.htmlfetcher.HtmlJsoupFetcher;
import com.jalvabex.novelfetcher.info.HtmlInfo;
import com.jalvabex.novelfetcher.info.PageInfo;
import com.jalvabex.novelfetcher.parser.BaseContentParser;
import com.jalvabex.novelfetcher.parser.NextPageUrlJsoupParser;

import org.json.JSONObject;

/**
 * 网页内容抓取： 针对内容分散在多个页面时使用。
 */
public class MultipagesFetcher {
    private static final String TAG = "html fetcher";
    private static final int MAX_LOOP_COUNT = 1000; //最大循环次数，避免无限循环
    private static final int MAX_FAIL_COUNT = 3;
    /**
     * Checked only at the top of the fetch loop, so a page already being fetched still completes.
     */
    private boolean fetchSuspended; // 是否暂停
    /**
     * Lets setFetchSuspend tell a resume made inside the running loop from a resume made after the
     * loop has returned.
     */
    private boolean fetching; // fetchAllPages 是否在循环中
    /**
     * Reset to zero by each received page and raised by each request error.
     */
    private int failCount;
    private HtmlInfo htmlInfo;
    private HtmlJsoupFetcher htmlFetcher;
    private BaseContentParser nextPageUrlParser;  //定位“下一页”的url
    private BaseContentParser urlLocator; //确定"根"url
    private String stopPageUrl; //抓取停止的url  即后续章节已经抓取过了的url，更前面的不用再抓取了，不然会重复
    private MultiPagesFetcherCallback callback;
    private String content;

    public MultipagesFetcher(){
        this.fetchSuspended = false;
        this.failCount = 0;
    }

    /**
     * 确定根地址
     */
    private boolean determineBaseUrl(String pageContent){
        try{
            long start = System.currentTimeMillis();
            String url = null;
            // A non-empty "targeturl" from the locator becomes the base URL and page 0, and the
            // method returns true so the caller drops the current content and the loop fetches
            // that URL instead.
            if (this.getUrlLocator() != null){
                JSONObject obj = this.getUrlLocator().parse(pageContent);
                if (obj!= null && obj.has("targeturl")){
                    url = obj.getString("targeturl");
                }
            }
            htmlInfo.setCurrentPage(0);
            htmlInfo.setTotalPageNum(1);
            if(url != null && !url.isEmpty()){
                htmlInfo.setBaseUrl(url);
                htmlInfo.getPages().add(htmlInfo.getBaseUrl());
                // The callback is invoked without a null check here and in handlePageContent, so a
                // run needs a non-null callback.
                callback.didDetermineTheBaseUrl(htmlInfo.getBaseUrl());
                return true;
            }else{
                // Without a target the start URL becomes page 0, and the content already in hand
                // is used as its text.
                htmlInfo.setBaseUrl(htmlInfo.getStartUrl());
                callback.didDetermineTheBaseUrl(htmlInfo.getBaseUrl());
                htmlInfo.getPages().add(htmlInfo.getBaseUrl());
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            // Reached only when the exception came before page 0 was set, for example from a
            // locator that throws; the start URL then becomes page 0 just as in the else branch.
            if (htmlInfo.getCurrentPage() < 0){
                htmlInfo.setCurrentPage(0);
                htmlInfo.setTotalPageNum(1);
                htmlInfo.setBaseUrl(htmlInfo.getStartUrl());
                htmlInfo.getPages().add(htmlInfo.getBaseUrl());
                callback.didDetermineTheBaseUrl(htmlInfo.getBaseUrl());
            }
        }
        return false;
    }
    /**
     * 处理内容
     */
    private void processContent(String resultContent){
        failCount = 0;
        this.content = resultContent;
        if (htmlInfo.getCurrentPage() < 0){
            // 根地址由定位器给出时，当前内容不是根页面，不处理
            if (determineBaseUrl(content)) return;
        }
        handlePageContent(content);
    }

    private void requestCurrentPage(){
        String url = htmlInfo.getStartUrl();
        // Before the base URL is settled the start URL is fetched; after that, the entry at the
        // current page index.
        if(htmlInfo.getCurrentPage() >= 0){
            url = htmlInfo.getPages().get(htmlInfo.getCurrentPage());
        }

        final String requestUrl = url;
        htmlFetcher.requestHtmlContent(url, new HtmlContentCallback() {
            @Override
            public void didReceivedContent(String content) {
                processContent(content);
            }

            @Override
            public void didReceivedError(ErrorCode errorCode) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(requestUrl);
                stringBuilder.append(" ");
                stringBuilder.append(errorCode.getErrorDesc());

                // A request error also marks the run as ended and reports didFinish with the code,
                // so the loop stops after this request.
                failCount += 1;
                htmlInfo.setEnd(true);
                if (callback != null) callback.didFinish(htmlInfo,errorCode);
            }
        });
    }

    /**
     * 处理页内容，回调页面内容并解析下一页地址
     */
    private void handlePageContent(String pageContent){
        if (pageContent != null){
            PageInfo pageInfo = new PageInfo();
            pageInfo.setPageContent(pageContent);
            pageInfo.setUrl(htmlInfo.getPages().get(htmlInfo.getCurrentPage()));
            pageInfo.setPageNum(htmlInfo.getCurrentPage());
            callback.didReceivedPageContent(pageInfo);
        }

        String nextUrl;
        if (pageContent == null) pageContent = "";
        this.nextPageUrlParser.setSourceUrl(htmlInfo.getBaseUrl());
        try {
            JSONObject object = this.nextPageUrlParser.parse(pageContent);
            if (object != null && object.has("url")) {
                nextUrl = object.getString("url");
            }else{
                nextUrl = null;
            }
        }catch (Exception e){
            // A parse failure is handled like a missing link and ends the run with a null error
            // code.
            nextUrl = null;
            htmlInfo.setEnd(true);
            e.printStackTrace();
        }

        if (nextUrl == null || nextUrl.isEmpty()){
            htmlInfo.setEnd(true);
            callback.didFinish(htmlInfo,null);
        }else{
            // A URL already in the list ends the run, which stops cycles such as page 3 linking
            // back to page 1.
            if (htmlInfo.getPages().contains(nextUrl)){
                htmlInfo.setEnd(true);
                callback.didFinish(htmlInfo,null);
            }else if(nextUrl.equals(this.stopPageUrl)){
                htmlInfo.setEnd(true);
                callback.didFinish(htmlInfo,null);
            }else{
                // Otherwise the link is appended and the index advanced so the next loop pass
                // fetches it: with pages [a] at index 0 and link b, pages become [a, b] at index 1
                // with a total of 2.
                htmlInfo.getPages().add(nextUrl);
                htmlInfo.setCurrentPage(htmlInfo.getCurrentPage() + 1);
                htmlInfo.setTotalPageNum(htmlInfo.getTotalPageNum() + 1);
            }
        }
    }

    /**
     * 抓取所有
     */
    private void fetchAllPages(){
        int loopCount = 0;
        fetching = true;
        // Each pass fetches one page and processes it before returning, so the checks below see
        // its outcome.
        while (!this.fetchSuspended){
            requestCurrentPage();
            if(this.failCount >= MAX_FAIL_COUNT) this.setFetchSuspend(true);
            // loopCount is tested before it is incremented, so the end flag is set after the
            // 1001st request of this call.
            if (loopCount >= MAX_LOOP_COUNT) htmlInfo.setEnd(true);
            loopCount += 1;
            if(htmlInfo.isEnd()){
                break;
            }
        }
        fetching = false;
    }

    /**
     * 获取htmlPageInfo  应为某些共享属性，比如当前页数，需要手动设置进来
     * @return htmlPageInfo
     */
    public HtmlInfo getHtmlPageInfo() {
        return htmlInfo;
    }

    /**
     * 获取下一页url地址的解析器
     * @return 当前解析器
     */
    public BaseContentParser getNextPageUrlParser() {
        return nextPageUrlParser;
    }

    /**
     * 获取在url后停止抓取
     * @return 结束抓取的地址
     */
    public String getStopPageUrl() {
        return stopPageUrl;
    }

    /**
     * 获取baseurl的解析器
     * @return 当前解析器
     */
    public BaseContentParser getUrlLocator() {
        return urlLocator;
    }

    /**
     * 当前是否暂停抓取
     * @return 是否暂停
     */
    public boolean isFetchSuspend() {
        return fetchSuspended;
    }

    /**
     * 开始抓取网页内容
     * @param urlString 网页地址
     * @param callback 回调
     */
    public void requestContent(@NonNull String urlString,MultiPagesFetcherCallback callback){
        // An HtmlInfo already present, from setHtmlPageInfo or an earlier run, is reused with its
        // pages and index, and the new callback is told its base URL at once.
        if (this.htmlInfo == null) {
            this.htmlInfo = new HtmlInfo(urlString);
        }else{
            if (callback != null) callback.didDetermineTheBaseUrl(htmlInfo.getBaseUrl());
        }

        this.callback = callback;
        // The fetcher and next-page parser are created only when none is set, so custom ones must
        // be set before this call.
        if (this.htmlFetcher == null) this.htmlFetcher = new HtmlJsoupFetcher();
        if (nextPageUrlParser == null) nextPageUrlParser = new NextPageUrlJsoupParser();
        if (this.getUrlLocator() != null) this.getUrlLocator().setSourceUrl(urlString);
        this.fetchAllPages();
    }

    /**
     * 暂停或恢复抓取。
     * @param fetchSuspended 暂停或恢复抓取
     */
    public void setFetchSuspend(boolean fetchSuspended) {
        // A resume from a callback inside the running loop only clears the flag, and the loop goes
        // on. A finished run is not restarted.
        boolean restart = this.fetchSuspended && !fetchSuspended && !fetching
                && htmlInfo != null && !htmlInfo.isEnd();
        this.fetchSuspended = fetchSuspended;
        if (restart){
            fetchAllPages();
        }
    }

    /**
     * 手动设置htmlPageInfo
     */
    public void setHtmlPageInfo(HtmlInfo info) {
        this.htmlInfo = info;
    }

    /**
     * 设置下一页地址解析器
     * @param parser 解析器
     */
    public void setNextPageUrlParser(BaseContentParser parser) {
        nextPageUrlParser = parser;
    }

    /**
     * 设置在哪里停止抓取
     * @param base 地址
     */
    public void setStopPageUrl(String base) {
        this.stopPageUrl = base;
    }

    /**
     * 设置baseurl解析器
     * @param parser 所使用的解析器
     */
    public void setUrlLocator(BaseContentParser parser) {
        urlLocator = parser;
    }

    /**
     * 以已有的页面内容开始抓取
     * @param urlString baseUrl地址
     * @param content 页面内容
     * @param callback 回调
     */
    public void startWithContent(@NonNull String urlString,@NonNull String content, MultiPagesFetcherCallback callback){
        if (this.htmlInfo == null) {
            this.htmlInfo = new HtmlInfo(urlString);
        }else{
            if (callback != null) callback.didDetermineTheBaseUrl(htmlInfo.getBaseUrl());
        }

        this.callback = callback;
        if (this.htmlFetcher == null) this.htmlFetcher = new HtmlJsoupFetcher();
        if (nextPageUrlParser == null) nextPageUrlParser = new NextPageUrlJsoupParser();
        if (this.getUrlLocator() != null) this.getUrlLocator().setSourceUrl(urlString);
        // The given text is handled as the response for the current page; when it has no next link
        // the run has already ended and no request is made.
        processContent(content);
        if (!htmlInfo.isEnd()) this.fetchAllPages();
    }

    /**
     * 调用所持的nextPageUrlParser检测当前内容是否有下一页
     * @return 有下一页返回true,无下一页或者处理异常返回false
     */
    public boolean currentPageHasNextPage(){
        // Parses the text saved by the last processContent call with the same parser and source
        // URL that handlePageContent uses.
        nextPageUrlParser.setSourceUrl(htmlInfo.getBaseUrl());
        String url = null;
        try {
            JSONObject object = nextPageUrlParser.parse(content);
            if (object != null && object.has("url")){
                url = object.getString("url");
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        // Any "url" key counts here, even an empty string, which handlePageContent would treat as
        // the last page.
        return url != null;
    }

}
