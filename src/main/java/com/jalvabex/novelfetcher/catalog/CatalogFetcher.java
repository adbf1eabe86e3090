/*
 * Runs a multi-page catalog fetch and gathers parser output into one shared JSON result. The
 * constructors register a "bookinfo" parser that is skipped once it has produced output, plus a
 * "chapters" CatalogJsoupParser. A fetchCatalog overload creates the MultipagesFetcher and calls
 * startFetch, which wires a MultiPagesFetcherCallback. That callback pushes the resolved URL into
 * every parser, sends each received page through parsePageContent, and hands result to the
 * CatalogFetcheCallback when the fetch completes. multipagesFetcher is never reset, so a second
 * fetchCatalog call on the same instance throws.
 */
package com.jalvabex.novelfetcher.catalog;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.bookinfo.parser.BookInfoRegularJudgement;
import com.jalvabex.novelfetcher.catalog.parser.CatalogJsoupParser;
import com.jalvabex.novelfetcher.catalog.parser.TargetUrlRegularLocator;
import com.jalvabex.novelfetcher.constants.ErrorCode;
import com.jalvabex.novelfetcher.fetcher.mutilpagefetcher.MultiPagesFetcherCallback;
import com.jalvabex.novelfetcher.fetcher.mutilpagefetcher.MultipagesFetcher;
import com.jalvabex.novelfetcher.info.HtmlInfo;
import com.jalvabex.novelfetcher.info.PageInfo;
import com.jalvabex.novelfetcher.parser.BaseContentParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CatalogFetcher {
    private static final String TAG = "catalog fetcher";
    //存放解析结果
    private JSONObject result;

    /**
     * Set by each fetchCatalog overload; didFinish prints the milliseconds elapsed since then.
     */
    private long startTime;

    /**
     * The key is also the field name under which the parser's output is stored in result. As a
     * HashMap it gives no fixed order in which parsers run on a page.
     */
    private Map<String, BaseContentParser> parsers = new HashMap<>();
    private MultipagesFetcher multipagesFetcher;
    private CatalogJsonFormat catalogJsonFormat = new CatalogJsonFormat();
    private CatalogFetcheCallback callback;

    /**
     * Default setup: the chapter parser keeps the base class's default result limit.
     */
    public CatalogFetcher(){
        //需要定制的部分，初始化默认的配置
        BaseContentParser baseContentParser = new BookInfoRegularJudgement();
        baseContentParser.setParseOnce(true);
        addParser("bookinfo", baseContentParser);

        addParser("chapters", new CatalogJsoupParser());

        result = new JSONObject();
    }

    /**
     * Same as the default setup, but the chapter parser stops after accepting maxChapterSize links
     * in one parse call.
     */
    public CatalogFetcher(int maxChapterSize) {
        //需要定制的部分，初始化默认的配置
        BaseContentParser bookinfoBaseContentParser = new BookInfoRegularJudgement();
        bookinfoBaseContentParser.setParseOnce(true);
        addParser("bookinfo", bookinfoBaseContentParser);

        CatalogJsoupParser catalogJsoupParser = new CatalogJsoupParser();
        catalogJsoupParser.setResultCountLimit(maxChapterSize);
        addParser("chapters", catalogJsoupParser);
        result = new JSONObject();
    }

    /**
     * Reusing a key replaces the earlier parser. Parsers get their source URL only in
     * didDetermineTheBaseUrl, so add them before fetchCatalog.
     */
    public void addParser(@NonNull String key, @NonNull BaseContentParser parser){
        parsers.put(key, parser);
    }

    /**
     * This also removes the defaults; pages then still fire didParsePage but add nothing to result
     * beyond base_url.
     */
    public void clearParser(){
        parsers.clear();
    }
    
    private void startFetch(final String baseUrl, String tempContent){
        MultiPagesFetcherCallback multiPagesFetcherCallback = new MultiPagesFetcherCallback() {
            @Override
            public void didDetermineTheBaseUrl(String catalogBaseUrl) {
                // Falls back to the URL given to fetchCatalog, so parsers still get a base for
                // joining relative links when the fetcher resolves none.
                if (catalogBaseUrl == null){
                    catalogBaseUrl = baseUrl;
                }
                if (catalogBaseUrl != null){
                    for (Map.Entry<String, BaseContentParser> entrySet : parsers.entrySet()){
                        entrySet.getValue().setSourceUrl(catalogBaseUrl);
                    }
                }

                if (callback != null){
                    callback.didStart(catalogBaseUrl);
                }
            }
            
            @Override
            public void didFinish(HtmlInfo htmlInfo, ErrorCode errorCode) {
                System.out.println("fetch " + htmlInfo.getBaseUrl() +" cost time interval: " + (System.currentTimeMillis() - startTime));

                if (callback != null){
                    // Passes the same result object that collected every page's output, whatever
                    // errorCode says.
                    callback.didFinish(result, errorCode);
                }
            }

            @Override
            public void didReceivedPageContent(PageInfo pageInfo) {
                parsePageContent(pageInfo);
            }

            @Override
            public void didRedirectToAddress(String oldUrl, String newUrl) {
            }

            @Override
            public void startRequestPage(PageInfo pageInfo) {
                // Only the page number is forwarded; the PageInfo itself is not.
                if (callback != null)
                    callback.startRequestPage(pageInfo.getPageNum());
            }
        };
        // With null content the fetcher requests baseUrl itself; otherwise the preloaded content
        // is handed to startWithContent.
        if (tempContent == null){
            multipagesFetcher.requestContent(baseUrl, multiPagesFetcherCallback);
        }else {
            multipagesFetcher.startWithContent(baseUrl, tempContent, multiPagesFetcherCallback);
        }
    }
    
    private void parsePageContent(@NonNull PageInfo content){
        // Null or empty page content is skipped entirely, including the didParsePage notification.
        if (content.getPageContent() != null && !content.getPageContent().isEmpty()){
            Set<Map.Entry<String, BaseContentParser>> set = parsers.entrySet();
            Iterator<Map.Entry<String, BaseContentParser>> it = set.iterator();
            while (it.hasNext()){
                Map.Entry<String, BaseContentParser> entrySet = it.next();
                String key = entrySet.getKey();
                BaseContentParser parser = entrySet.getValue();
                // A parse-once parser is skipped only after a successful run has stored its key,
                // so the bookinfo parser is retried on each page until it succeeds.
                if (parser.isParseOnce() && result.has(key))
                    continue;
                JSONObject r = parser.parse(content.getPageContent());
                System.out.println("did parse with result:"+r.toString());
                try {
                    // Any failing parser, bookinfo included, suspends the multi-page fetcher;
                    // fetchResume lifts the suspension.
                    if (!parser.isSuccess()){
                        multipagesFetcher.setFetchSuspend(true);
                    }else{
                        if (result.has("data")){
                            result.put(key, r.getJSONArray("data"));
                        }else{
                            // JSONObject.put replaces any earlier value under key, so result holds
                            // the latest successful output for each parser.
                            result.put(key, r);
                        }
                    }
                } catch (Exception e) {
                    // The exception is only printed, and the loop goes on to the next parser.
                    e.printStackTrace();
                }
            }
            if (callback != null){
                // Sent once per page, after every parser has run on that page.
                callback.didParsePage(content.getPageNum());
            }
        }
    }

    //暂未实现
    public void fetchCatalog(@NonNull String baseUrl, String tmpContent, boolean use_default_flow){

    }

    /**
     * Rejects a second start and an empty URL, records base_url in result, and installs a
     * TargetUrlRegularLocator as the fetcher's URL locator before starting.
     */
    public void fetchCatalog(@NonNull String baseUrl) throws Exception {
        if (multipagesFetcher != null){
            throw  new Exception("加载器已存在");
        }

        if (baseUrl == null || baseUrl.isEmpty()){
            throw  new Exception("url 为空");
        }

        startTime = System.currentTimeMillis();
        result.put("base_url", baseUrl);

        //默认的抓取流程
        multipagesFetcher = new MultipagesFetcher();
        multipagesFetcher.setUrlLocator(new TargetUrlRegularLocator());
        startFetch(baseUrl, null);
    }
    /**
     * Same steps as the single-argument overload, except that a non-null tempContent is used as
     * the first page instead of downloading it.
     */
    public void fetchCatalog(@NonNull String baseUrl, String tempContent) throws Exception {
        if (multipagesFetcher != null){
            throw  new Exception("加载器已存在");
        }

        if (baseUrl == null || baseUrl.isEmpty()){
            throw  new Exception("url 为空");
        }

        startTime = System.currentTimeMillis();
        result.put("base_url", baseUrl);

        //默认的抓取流程
        multipagesFetcher = new MultipagesFetcher();
        multipagesFetcher.setUrlLocator(new TargetUrlRegularLocator());
        startFetch(baseUrl, tempContent);
    }

    /**
     * Takes the URL from the HtmlInfo and hands the HtmlInfo to the fetcher as page info. Unlike
     * the string overloads, it installs no URL locator.
     */
    public void fetchCatalog(@NonNull HtmlInfo tmpHtmlInfo) throws Exception {
        if (multipagesFetcher != null){
            throw  new Exception("加载器已存在");
        }

        if (tmpHtmlInfo.getBaseUrl() == null || tmpHtmlInfo.getBaseUrl().isEmpty()){
            throw  new Exception("htmlinfo 的 baseurl 为空，无法发起请求！");
        }

        startTime = System.currentTimeMillis();
        result.put("base_url", tmpHtmlInfo.getBaseUrl());

        //默认的抓取流程
        multipagesFetcher = new MultipagesFetcher();
        multipagesFetcher.setHtmlPageInfo(tmpHtmlInfo);

        startFetch(tmpHtmlInfo.getBaseUrl(), null);
    }

    public void fetchResume(){
        // Calling this before a fetch has started is a no-op.
        if (multipagesFetcher == null){
            return;
        }
        multipagesFetcher.setFetchSuspend(false);
    }

    public void fetchSuspend(){
        if (multipagesFetcher == null){
            return;
        }
        multipagesFetcher.setFetchSuspend(true);
    }

    /**
     * Returns the live result object itself. A later fetchResume lets further pages keep modifying
     * it. Returns null before any fetch.
     */
    public JSONObject suspendAndGetResult(){
        if (multipagesFetcher == null){
            return null;
        }
        multipagesFetcher.setFetchSuspend(true);
        return result;
    }

    public CatalogFetcheCallback getCallback() {
        return callback;
    }

    public CatalogJsonFormat getCatalogJsonFormat() {
        return catalogJsonFormat;
    }

    public MultipagesFetcher getMultipagesFetcher() {
        return multipagesFetcher;
    }

    public void setCallback(CatalogFetcheCallback callback) {
        this.callback = callback;
    }

    public void setCatalogJsonFormat(CatalogJsonFormat catalogJsonFormat) {
        this.catalogJsonFormat = catalogJsonFormat;
    }
}
