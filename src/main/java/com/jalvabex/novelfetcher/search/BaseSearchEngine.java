/*
 * Drives one search per engine instance through a shared status field: a constructor leaves it
 * ENV_PREPARE, and startSearchWith checks the book name and rule, builds a MultipagesFetcher and
 * requests the URL the subclass builds in getSearchUrlWith. Each page the fetcher delivers goes to
 * the subclass's parse, and once a page's number plus one reaches maxRequestPage the fetcher is
 * suspended until resume. suspend, resume and stop flip the same fetcher's suspend flag, and the
 * optional listener hears start and finish. getEngine picks a rule by engine type and builds the
 * subclass by reflection.
 */
package com.jalvabex.novelfetcher.search;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.jalvabex.novelfetcher.constants.ErrorCode;
import com.jalvabex.novelfetcher.fetcher.FetcherStatus;
import com.jalvabex.novelfetcher.fetcher.mutilpagefetcher.MultiPagesFetcherCallback;
import com.jalvabex.novelfetcher.fetcher.mutilpagefetcher.MultipagesFetcher;
import com.jalvabex.novelfetcher.info.HtmlInfo;
import com.jalvabex.novelfetcher.info.PageInfo;
import com.jalvabex.novelfetcher.rule.SearchParseRuleInfo;

import java.lang.reflect.Constructor;

/**
 *
 * 搜索引擎解析类
 */
public abstract class BaseSearchEngine implements IBookSearch {
    private static final String TAG = "search engine";
    private int maxRequestPage;
    private FetcherStatus status;
    private SearchParseRuleInfo searchRule;
    private MultipagesFetcher fetcher;
    private ISearchEngineSchedulerListener listener;
    private long startTime;
    private String bookName;
    private String author;

    /**
     * Private, so every subclass must go through a constructor that takes a rule.
     */
    private BaseSearchEngine(){}

    /**
     * Status is set before the null check, so a rejected rule records DID_FINISHED before the
     * exception is thrown; the page cap starts at 3.
     */
    public BaseSearchEngine(SearchParseRuleInfo searchRule) throws SearchException {
        setStatus(FetcherStatus.FETCHER_STATUS_ENV_PREPARE);
        if (searchRule ==null){
            setStatus(FetcherStatus.FETCHER_STATUS_DID_FINISHED);
            throw new SearchException("搜索规则为空");
        }
        this.setMaxRequestPage(3);
        setSearchRule(searchRule);
        listener = listener;
    }

    /**
     * 有监听的构造方法
     */
    public BaseSearchEngine(SearchParseRuleInfo searchRule, ISearchEngineSchedulerListener searchListener) throws SearchException {
        setStatus(FetcherStatus.FETCHER_STATUS_ENV_PREPARE);
        if (searchRule ==null){
            setStatus(FetcherStatus.FETCHER_STATUS_DID_FINISHED);
            throw new SearchException("搜索规则为空");
        }
        this.setMaxRequestPage(3);
        setSearchRule(searchRule);
        this.listener = searchListener;
    }

    public abstract String getName();

    public abstract String getSearchUrlWith(String bookName, String author);

    public abstract void updateSourceUrl(@NonNull String sourceUrl);

    /**
     * 解析拿到的收藏的结果
     */
    public abstract void parse(PageInfo pageInfo);

    private void setStatus(FetcherStatus status) {
        this.status = status;
    }

    /**
     * Status becomes RUNNING before the request; the callbacks below run as the fetcher delivers
     * pages, and startTime set in startSearchWith feeds the elapsed-time text.
     */
    private void fetchSearchResults(String bookName, String author){
        setStatus(FetcherStatus.FETCHER_STATUS_RUNNING);
        final String searchUrl = getSearchUrlWith(bookName,author);
        fetcher.requestContent(searchUrl, new MultiPagesFetcherCallback() {
            @Override
            public void didDetermineTheBaseUrl(String baseUrl) {
                new StringBuilder().append("determine the base url:").append(baseUrl);
            }

            @Override
            public void didFinish(HtmlInfo htmlInfo, ErrorCode errorCode) {
                // The listener gets null here rather than the fetcher's errorCode.
                if (listener != null){
                    listener.didFinish(null);
                }
                new StringBuilder().append("fetch ").append(searchUrl).append(" cost time interval: ")
                        .append(System.currentTimeMillis()-startTime);
            }

            @Override
            public void didReceivedPageContent(PageInfo html) {
                // Each page is parsed before the cap check, so the page that reaches the cap is
                // still parsed. With maxRequestPage 3, a page numbered 2 gives 2+1 >= 3, so the
                // fetcher is suspended after it and the listener is told the search finished;
                // resume can lift the suspension.
                parse(html);
                if (html.getPageNum()+1>=getMaxRequestPage()){
                    new StringBuilder().append("请求页面达到最大：").append(html.getPageNum());
                    setStatus(FetcherStatus.FETCHER_STATUS_SUSPEND);
                    fetcher.setFetchSuspend(true);
                    if (listener != null){
                        listener.didFinish(null);
                    }
                }
            }

            @Override
            public void didRedirectToAddress(String from, String to) {
                new StringBuilder().append("redirect from:").append(from).append(" to: ").append(to);
            }

            @Override
            public void startRequestPage(PageInfo pageInfo) {

            }
        });
    }

    /**
     * 设置搜索规则
     */
    private void setSearchRule(SearchParseRuleInfo searchRule) {
        this.searchRule = searchRule;
    }

    /**
     * 获取搜索引擎
     */
    public static BaseSearchEngine getEngine(SearchEngineType type){
        // Only the mobile Sogou type has a built-in rule, parsed from inline JSON; any other type
        // gets an empty rule, which passes the constructor's null check but has every field null.
        SearchParseRuleInfo ruleInfo;
        switch (type){
            case SEARCH_ENGINE_TYPE_M_SOUGOU:
                ruleInfo = JSON.parseObject("{\"target\": {\"type\": 2, \"value\": \"vrResult\"}, \"bookInfo\": {\"bookName\": {\"type\": 2, \"value\": \"vr-tit\", \"content\": \"html\"},  \"url\": {\"type\": 1, \"value\": \"a\", \"content\": \"href\"}}}" ,SearchParseRuleInfo.class);
                break;
            default:
                ruleInfo = new SearchParseRuleInfo();
                break;
        }

        try {
            // The type's class must have a public constructor taking exactly a
            // SearchParseRuleInfo; any reflection failure, or a SearchException thrown by that
            // constructor, is printed and yields null.
            Constructor constructor = type.getaClass().getConstructor(SearchParseRuleInfo.class);
            return (BaseSearchEngine) constructor.newInstance(ruleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public SearchEnginListener getListener() {
        return listener;
    }

    public int getMaxRequestPage() {
        return maxRequestPage;
    }

    public FetcherStatus getStatus() {
        return status;
    }

    @Override
    public void resume() {
        // Acts only on SUSPEND and only once startSearchWith has created the fetcher, returning
        // the engine to RUNNING.
        if (getStatus() == FetcherStatus.FETCHER_STATUS_SUSPEND){
            if (fetcher==null){
                return;
            }
            setStatus(FetcherStatus.FETCHER_STATUS_RUNNING);
            fetcher.setFetchSuspend(false);
        }
    }

    public void setListener(ISearchEngineSchedulerListener listener) {
        this.listener = listener;
    }

    public void setMaxRequestPage(int maxRequestPage) {
        this.maxRequestPage = maxRequestPage;
    }

    /**
     * Runs once per instance: the check below passes only while the status is ENV_PREPARE, so a
     * second call, or a call after a failed check, returns silently. An empty or null author is
     * accepted.
     */
    @Override
    public void startSearchWith(String bookName, String author){
        //先判断环境能不能使用
        if (getStatus().getStatus() != FetcherStatus.FETCHER_STATUS_ENV_PREPARE.getStatus()) return;
        //其次判断新输入的变量能不能使用
        //书名不能为空，作者可以为空
        if (bookName == null || bookName.isEmpty()){
            // An empty book name ends this engine for good, reported as
            // SEARCH_ERROR_PARAMS_BOOK_NAME_IS_EMPTY.
            setStatus(FetcherStatus.FETCHER_STATUS_DID_FINISHED);
            if ( listener != null){
                listener.didFinish(SearchError.SEARCH_ERROR_PARAMS_BOOK_NAME_IS_EMPTY);
            }
            return;
            //书名不为空，判断搜索规则
        }else if (author == null || author.isEmpty()){
            //暂时啥都不做
        }
        //判断环境的搜索规则是不是合理
        if (searchRule ==null){
            setStatus(FetcherStatus.FETCHER_STATUS_DID_FINISHED);
            if ( listener != null){
                listener.didFinish(SearchError.SEARCH_ERROR_ENV_RULE_IS_EMPTY);
            }
            return;
        }
        this.bookName = bookName;
        this.author = author;
        startTime = System.currentTimeMillis();
        //验证通过，开始执行
        setStatus(FetcherStatus.FETCHER_STATUS_DID_START);
        if ( listener != null){
            listener.didStartSearch();
        }

        // A fresh fetcher per search; suspend and resume do nothing until it exists.
        fetcher = new MultipagesFetcher();
        //开始检索
        fetchSearchResults(bookName,author);
    }

    @Override
    public void stop() {
        // Before startSearchWith there is no fetcher, so stop leaves the status untouched.
        if (fetcher == null) return;
        // Suspends the fetcher for good: nothing resumes a finished engine.
        fetcher.setFetchSuspend(true);
        setStatus(FetcherStatus.FETCHER_STATUS_DID_FINISHED);
    }

    @Override
    public void suspend() {
        // An engine that is finished, or that has not started yet, is left as it is.
        if (getStatus().equals(FetcherStatus.FETCHER_STATUS_DID_FINISHED)) return;
        if (fetcher == null) return;
        setStatus(FetcherStatus.FETCHER_STATUS_SUSPEND);
        fetcher.setFetchSuspend(true);
    }

}
