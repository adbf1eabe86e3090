/*
 * Runs a book search across several search engines and then checks found links by fetching their
 * catalog pages. Engines are built by reflection from JSON rules and run on a three-thread search
 * pool. They report results through a shared adapter that keeps one result per host in
 * catalogTestQueue. A single loop on the search pool drains that queue and hands up to
 * parallelNumber catalog tests at a time to a six-thread pool. The loop calls the outside
 * listener's didFinish when every engine has finished and nothing is queued or in flight, when
 * maxMatchCount books have been reported, or on stop.
 */
package com.jalvabex.novelfetcher.search;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.jalvabex.novelfetcher.bookinfo.parser.BookInfoRegularJudgement;
import com.jalvabex.novelfetcher.catalog.CatalogFetcheCallback;
import com.jalvabex.novelfetcher.catalog.CatalogFetcher;
import com.jalvabex.novelfetcher.constants.ErrorCode;
import com.jalvabex.novelfetcher.info.PageInfo;
import com.jalvabex.novelfetcher.rule.SearchParseRuleInfo;
import com.jalvabex.novelfetcher.rule.SearchRuleInfo;
import com.jalvabex.novelfetcher.utils.RegularUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BookSearchScheduler implements IBookSearch
{
    private SearchRuleInfo ruleInfo;
    private String         bookName,author;
    /**
     * Page limit given to each engine as loadEngines builds it, and pushed again by
     * setMaxRequestPage.
     */
    private int            maxRequestPage = 3;
    private int            parallelNumber,minRefChapterCount,maxMatchCount;
    private boolean        stopped,suspended,requestAllChapters;
    private Executor       catalogExecutor,searchExecutor;
    /**
     * Filled once by loadEngines; its size is the number of engine finishes the queue loop waits
     * for.
     */
    private final List<BaseSearchEngine> engines = new ArrayList<>(3);
    /**
     * Hosts already queued. The name-based startSearchWith recreates it and direct mode creates it
     * lazily, so it is null until one of them runs.
     */
    private Set<String>     searchedHosts;
    private SearchEnginListener listener;
    private List<String>         skipList;
    /**
     * processingCount counts catalog tests handed to catalogExecutor and not yet given back;
     * finishedEngineCount counts engine finishes; resultCount counts books reported to the
     * listener.
     */
    private int             processingCount,finishedEngineCount,resultCount;
    private final Set<String> accessedUrls = new HashSet<>();
    /**
     * Set for good by the page-based startSearchWith. After that the name-based one refuses to
     * run, and a single engine finish counts as all of them.
     */
    private boolean         directEngineMode = false;
    /**
     * True while processCatalogQueue is looping, so the page-based entry point does not start a
     * second loop.
     */
    private boolean         catalogParsing   = false;
    /**
     * Holds the pending results and also serves as the monitor that wakes the queue loop when a
     * result arrives.
     */
    private List<JSONObject>     catalogTestQueue;
    private long            startTime;
    private static final String LOG_TAG = "[Search Scheduler]";

    private BookSearchScheduler() { }



    /**
     * Expects a JSON object with an "engine" object, mapped onto SearchRuleInfo, and a "skipList"
     * string array of URL fragments. Defaults are set here: ten matches, three parallel tests and
     * ten reference chapters. loadEngines must come after ruleInfo is parsed, because it discovers
     * engines from ruleInfo.
     */
    private void applyRules(String rules, SearchEnginListener listener) throws Exception {
        if(rules == null || rules.length() == 0)throw new Exception("规则不能为空");
        com.alibaba.fastjson.JSONObject rulesJson = JSON.parseObject(rules);
        ruleInfo = JSON.parseObject(rulesJson.getJSONObject("engine").toString(), SearchRuleInfo.class);
        skipList = JSON.parseArray(rulesJson.getJSONArray("skipList").toString(),String.class);

        if(ruleInfo == null)throw new Exception("搜索规则解析失败");
        if(listener == null)throw new Exception("listener is empty!");
        this.listener = listener;
        catalogTestQueue = new ArrayList<>();
        setMaxMatchCount(10);
        setParallelNumber(3);
        setMinRefChapterCount(10);
        catalogExecutor  = Executors.newFixedThreadPool(6);
        // The queue loop holds one of these three threads for a whole search, which leaves two for
        // engine work.
        searchExecutor   = Executors.newFixedThreadPool(3);
        loadEngines();
    }
    /**
     * Keeps only the first result for each host: a later result whose URL host is already in
     * searchedHosts is dropped. Queuing an item wakes processCatalogQueue through notify on the
     * list's monitor. A URL that cannot be parsed throws and is dropped in the catch.
     */
    private synchronized void enqueueBookInfo(JSONObject bookInfo) {
        Log.d(LOG_TAG,"did received a book info with time:" + (System.currentTimeMillis() - startTime));

        try {
            String url = bookInfo.getString("url");
            if(accessedUrls.contains(url)) {
                Log.e(LOG_TAG,"has a book info access cache with info:" + bookInfo.toString());
                return;
            }

            URL urlExample = new URL(url);
            if(!searchedHosts.contains(urlExample.getHost())) {
                searchedHosts.add(urlExample.getHost());
                catalogTestQueue.add(bookInfo);
                synchronized (catalogTestQueue) {
                    catalogTestQueue.notify();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Adapter given to engines. didFinish counts finished engines, but in direct mode one finish
     * sets the count to engines.size(), so the queue loop's exit check can pass after the single
     * page is parsed. Results go straight to enqueueBookInfo.
     */
    private ISearchEngineSchedulerListener createEngineListener() {
        return new ISearchEngineSchedulerListener() {
            @Override
            public void didFinish(SearchError searchError) {
                synchronized (BookSearchScheduler.this) {
                    if(directEngineMode) finishedEngineCount = engines.size();
                    else
                    finishedEngineCount++;
                }
                Log.e(LOG_TAG,"did received a finish:" + finishedEngineCount);
            }

            @Override
            public void didReceivedResultWith(JSONObject bookInfo) {
                enqueueBookInfo(bookInfo);
            }

            @Override
            public void didStartSearch() {

            }
        };
    }
    /**
     * Runs on catalogExecutor for one queued result. A result rejected by shouldTestCatalog gives
     * back its processingCount slot at once. Otherwise a CatalogFetcher with a single book-info
     * parser loads the URL, and handleCatalogResult gives the slot back.
     */
    private void testCatalog(JSONObject bookInfo) {
        try {
            if(!shouldTestCatalog(bookInfo)) {
                synchronized (this) {
                    processingCount--;
                }
                return;
            }

            String baseUrl = bookInfo.getString("url");
            Log.e(LOG_TAG,"start test catalog with left count:" + catalogTestQueue.size() + " processing count:" + processingCount);
            Log.e(LOG_TAG,"start test catalog with url:" + baseUrl);
            CatalogFetcher fetcher = new CatalogFetcher();
            fetcher.clearParser();
            fetcher.addParser("bookInfo",new BookInfoRegularJudgement());
            WeakReference<CatalogFetcher> fetcherRef = new WeakReference<>(fetcher);
            fetcher.setCallback(new CatalogFetcheCallback() {
                @Override
                public void didFinish(JSONObject result, ErrorCode errorCode) {
                    // A suspended fetch is skipped here; in first-page mode, didParsePage calls
                    // suspendAndGetResult and handles the result itself.
                    if(fetcherRef.get().getMultipagesFetcher().isFetchSuspend())return;
                    handleCatalogResult(fetcherRef.get(),bookInfo,result);
                }

                @Override
                public void didStart(String baseUrl) {

                }

                @Override
                public void startRequestPage(int page) {

                }

                @Override
                public void didParsePage(int page) {
                    // Unless all chapters are requested, the first parsed page is enough: the
                    // fetch is stopped there and its partial result is judged.
                    if(!isRequestAllChapters()) {
                        handleCatalogResult(fetcherRef.get(),bookInfo,fetcherRef.get().suspendAndGetResult());
                    }
                }
            });

            fetcher.fetchCatalog(baseUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean shouldTestCatalog(JSONObject bookInfo) {
        if(bookInfo == null)return  false;
        try {
            if(!bookInfo.has("name")) {
                return false;
            }
            String name = bookInfo.getString("name");
            String filterWord = "(百度)|(知道)|(知乎)|(起点)|(纵横)|(晋江)";
            if(RegularUtils.containStr(name,filterWord)) {
                Log.e(LOG_TAG,"书名包含：" + filterWord + "，不检查！");
                return false;
            }

            String url = bookInfo.getString("url");
            if(url == null) return false;
            URL ele = new URL(url);
            if(ele.getPath() == null || ele.getPath().isEmpty() || ele.getPath().equals("/")) {
                return false;
            }

            for(String item : skipList) {
                if(url.contains(item)){
                    Log.e(LOG_TAG, "skip url with host:" + ele.getHost());
                    return false;
                }
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    private void startEngineSearch(BaseSearchEngine engine,String name, String author) {
        engine.startSearchWith(name,author);
    }
    /**
     * Copies the parsed book info into the search result, replaces url with the fetched base_url
     * (an empty string if absent) and adds hasNextPage from the fetcher. The result is reported,
     * and resultCount raised toward maxMatchCount, only when the parser set isBook. The finally
     * block frees the processingCount slot even if parsing throws, and the loop needs that slot
     * back before it can finish.
     */
    private void handleCatalogResult(CatalogFetcher fetcher,JSONObject bookInfo,JSONObject result) {
        try {
            if(result.has("bookInfo")) {
                JSONObject resObj = result.getJSONObject("bookInfo");
                if(resObj.has("name")) bookInfo.put("name",resObj.getString("name"));
                if(resObj.has("author")) bookInfo.put("author",resObj.getString("author"));
                bookInfo.put("url",result.optString("base_url"));
                bookInfo.put("cover",resObj.optString("cover"));
                bookInfo.put("desc",resObj.optString("desc"));
                if(resObj.has("latest_chapter_name")) bookInfo.put("latest_chapter_name",resObj.optString("latest_chapter_name"));
                bookInfo.put("hasNextPage",fetcher.getMultipagesFetcher().currentPageHasNextPage());
                if(resObj.optBoolean("isBook") && listener != null) {
                    listener.didReceivedResultWith(bookInfo);
                    synchronized (this) {
                        resultCount++;
                    }
                }
            }

            Log.e(LOG_TAG,"item result is:" + bookInfo.toString() + processingCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            synchronized (this) {
                processingCount--;
            }
        }
    }
    /**
     * Runs on a search-pool thread for the whole search. It exits when all engines are finished,
     * the queue is empty and no test is in flight. It also exits once resultCount reaches
     * maxMatchCount.
     */
    private void processCatalogQueue() {
        // Counts empty waits in a row. After three of them (about nine seconds with the 3000 ms
        // timeout) processingCount is reset to zero, so the exit check stops waiting on tests
        // still counted as in flight.
        int continuousWaitCount = 0;
        boolean needLog = true;
        while (true) {
            boolean done;
            synchronized (this) {
                catalogParsing = true;
                // Lets the loop end early once resultCount reaches maxMatchCount, for example on
                // the tenth reported book with the default of ten.
                boolean enough = getMaxMatchCount() <= resultCount;
                done = (finishedEngineCount >= engines.size() && catalogTestQueue.size() == 0 && processingCount == 0) || enough;
                if(done) catalogParsing = false;
            }
            if(done) {
                listener.didFinish(null);
                break;
            }

            try {
                if(catalogTestQueue.size() == 0) {
                    if(continuousWaitCount >= 3) {
                        processingCount = 0;
                    }
                    continuousWaitCount++;
                    synchronized (catalogTestQueue) {
                        // Woken early by enqueueBookInfo's notify; the timeout lets the exit check
                        // run again even when nothing arrives.
                        catalogTestQueue.wait(3000);
                    }
                    continue;
                }
                continuousWaitCount = 0;
                // At most parallelNumber tests run at once; with the default of 3, a fourth queued
                // item waits in 300 ms steps until a slot frees.
                if(processingCount >= getParallelNumber()) {
                    Thread.sleep(300);
                    continue;
                }
                else if(stopped) {
                    synchronized (this) {
                        catalogParsing = false;
                    }
                    listener.didFinish(SearchError.SEARCH_ERROR_USER_CALL_STOP);
                    break;
                }
                else if(suspended) {
                    Thread.sleep(1000);
                    continue;
                }
            } catch (Exception e) {
               e.printStackTrace();
            }

            if(needLog) {
                Log.e(LOG_TAG,"start parse catalog with time:" + (System.currentTimeMillis() - startTime));
                needLog = false;
            }

            synchronized (this) {
                int index = 0;
                // With more than five items queued, the fifth item is taken instead of the head:
                // seven queued items give index 4, and five give index 0.
                if(catalogTestQueue.size() > 5) {
                    index = 4;
                }

                JSONObject queueItem = catalogTestQueue.get(index);
                try {
                    Log.d(LOG_TAG,queueItem.getString("name") + " out queue! left count is:" + (catalogTestQueue.size() - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The slot is counted before dispatch so the next pass sees it at once;
                // testCatalog or handleCatalogResult gives it back.
                processingCount++;
                catalogTestQueue.remove(index);
                catalogExecutor.execute(()-> runCatalogTest(queueItem));
            }
        }

    }
    private void loadEngines() {
        Method[] methods = ruleInfo.getClass().getMethods();
        for(Method method : methods) {
            if(!method.getReturnType().equals(SearchRuleInfo.EngineRuleInfo.class)) {
                continue;
            }

            try {
                SearchRuleInfo.EngineRuleInfo engineRuleInfo = (SearchRuleInfo.EngineRuleInfo) method.invoke(ruleInfo);
                JSONField jsonField = method.getAnnotation(JSONField.class);
                if(jsonField == null)continue;
                BaseSearchEngine engine = createSearchEngine(jsonField.name(),engineRuleInfo);
                if(engine != null) {
                    engine.setMaxRequestPage(maxRequestPage);
                    engines.add(engine);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Looks up the class for key in SearchEngineType and calls its (SearchParseRuleInfo,
     * ISearchEngineSchedulerListener) constructor with the rule's parse section and a fresh
     * adapter. An unknown key gives a null class and an absent rule entry gives a null
     * engineRuleInfo; either one throws inside the try and yields null.
     */
    private BaseSearchEngine createSearchEngine(String key, SearchRuleInfo.EngineRuleInfo engineRuleInfo) {
        Class<? extends BaseSearchEngine> clazz = SearchEngineType.getSearchEngineWith(key);
        Constructor<? extends BaseSearchEngine> constructor = null;
        try {
            constructor  = clazz.getConstructor(SearchParseRuleInfo.class,ISearchEngineSchedulerListener.class);
            return constructor.newInstance(engineRuleInfo.getParse(),createEngineListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    private void runCatalogTest(JSONObject bookInfo) {
        testCatalog(bookInfo);
    }
    private void startCatalogQueue() {
        processCatalogQueue();
    }
    private void resumeCatalogQueue() {
        processCatalogQueue();
    }
    private static void parseEnginePage(BaseSearchEngine engine, PageInfo pageInfo) {
        engine.parse(pageInfo);
    }

    /**
     * Uses built-in rules: two engine entries whose parse rules name the result block, title and
     * link elements, plus a default skipList of hosts.
     */
    public BookSearchScheduler(SearchEnginListener listener) throws Exception {
        this("{\"engine\": {\"sougou\": {\"parse\": {\"target\": {\"type\": 2, \"value\": \"vrwrap\"}, \"bookInfo\": {\"bookName\": {\"type\": 2, \"value\": \"vr-title\", \"content\": \"html\"},  \"url\": {\"type\": 1, \"value\": \"a\", \"content\": \"href\"}}}},\"bing\": {\"parse\": {\"target\": {\"type\": 2, \"value\": \"b_algo\"}, \"bookInfo\": {\"bookName\": {\"type\": 2, \"value\": \"b_title\", \"content\": \"html\"},  \"url\": {\"type\": 1, \"value\": \"a\", \"content\": \"href\"}}}}}, \"skipList\": [\"baidu.com\", \"www.bilibili.com\", \"qq.com\", \"qidian.com\", \"sogou.com\", \"jd.com\", \"dangdang.com\", \"douban.com\"]}", listener);

    }
    public BookSearchScheduler(String rules, SearchEnginListener listener) throws Exception {
        applyRules(rules, listener);
    }
    /**
     * Flags the queue loop, which then sleeps in one-second steps, and suspends each engine;
     * resume clears both.
     */
    public void suspend() {
        this.suspended = true;
        for(BaseSearchEngine engine : engines) {
            engine.suspend();
        }
    }
    public boolean isRequestAllChapters() {
        return requestAllChapters;
    }
    public List<JSONObject> getCatalogTestQueue() {
        return catalogTestQueue;
    }
    public boolean isSuspend() {
        return this.suspended;
    }
    public boolean isStop() {
        return this.stopped;
    }
    public int getProcessingCount() {
        return processingCount;
    }
    public int getMinRefChapterCount() {
        return minRefChapterCount;
    }
    public void setMinRefChapterCount(int minRefChapterCount) {
        this.minRefChapterCount = minRefChapterCount;
    }
    public int getParallelNumber() {
        return parallelNumber;
    }
    public void setParallelNumber(int parallelNumber) {
        this.parallelNumber = parallelNumber;
    }
    public int getMaxMatchCount() {
        return maxMatchCount;
    }
    public void setMaxMatchCount(int maxMatchCount) {
        this.maxMatchCount = maxMatchCount;
    }
    public void setRequestAllChapters(boolean requestAllChapters) {
        this.requestAllChapters = requestAllChapters;
    }
    /**
     * Forgets the hosts seen so far, so later results from those hosts are queued again.
     */
    public void clear() {
        searchedHosts.clear();
        accessedUrls.clear();
    }

    /**
     * Direct mode parses an already-downloaded page as page 0 of engine instead of querying
     * engines. It marks the scheduler as direct for good and starts the queue loop only if none is
     * running. It keeps searchedHosts across calls, so a host seen in an earlier page is not
     * queued again until clear. A null name, page, url or engine reports
     * SEARCH_ERROR_PARAMS_BOOK_NAME_IS_EMPTY.
     */
    public void startSearchWith(BaseSearchEngine engine,String url,String htmlDoc,String name, String author) {
        if(name == null || htmlDoc == null || url == null || engine == null) {
            listener.didFinish(SearchError.SEARCH_ERROR_PARAMS_BOOK_NAME_IS_EMPTY);
            return;
        }
        directEngineMode = true;
        if(searchedHosts == null)searchedHosts = new HashSet<>();
        finishedEngineCount = 0;
        startTime = System.currentTimeMillis();
        this.author = author;
        this.bookName = name;
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNum(0);
        pageInfo.setUrl(url);
        pageInfo.setPageContent(htmlDoc);
        engine.updateSourceUrl(url);
        // An engine with no listener gets the adapter, so its finish and results reach this
        // scheduler.
        if(engine.getListener() == null) {
            engine.setListener(this.createEngineListener());
        }

        if(listener != null) {
            listener.didStartSearch();
        }
        synchronized (this) {
            if(!catalogParsing) {
                catalogParsing = true;
                searchExecutor.execute(()-> resumeCatalogQueue());

            }
        }
        searchExecutor.execute(()->parseEnginePage(engine,pageInfo));
    }
    /**
     * Name-based search, refused once direct mode has been used. Each call starts with fresh
     * searchedHosts and a zero finish count, launches the queue loop, then submits one task per
     * engine. With no engines it reports SEARCH_ERROR_ENV_RULE_IS_EMPTY.
     */
    @Override
    public void startSearchWith(String bookName, String author) {
        if(directEngineMode) {
            listener.didFinish(SearchError.SEARCH_ERROR_SEARCH_MODE_ERROR);
            return;
        }
        if(bookName == null) {
            listener.didFinish(SearchError.SEARCH_ERROR_PARAMS_BOOK_NAME_IS_EMPTY);
            return;
        }
        searchedHosts = new HashSet<>();
        finishedEngineCount = 0;
        if(engines.size() > 0) {
            if(listener != null) {
                listener.didStartSearch();
            }
            startTime = System.currentTimeMillis();
            this.author = author;
            this.bookName = bookName;
            searchExecutor.execute(()-> startCatalogQueue());
            for (BaseSearchEngine engine : engines) {
                searchExecutor.execute(()->startEngineSearch(engine,bookName,author));
            }

        }
        else {
            listener.didFinish(SearchError.SEARCH_ERROR_ENV_RULE_IS_EMPTY);
        }
    }
    @Override
    public void stop() {
        this.stopped = true;
        for(BaseSearchEngine engine : engines) {
            engine.stop();
        }
    }
    public void setMaxRequestPage(int maxRequestPage) {
        this.maxRequestPage = maxRequestPage;
        for(BaseSearchEngine engine : engines) {
            engine.setMaxRequestPage(maxRequestPage);
        }
    }
    @Override
    public void resume() {
        this.suspended = false;
        for(BaseSearchEngine engine : engines) {
            engine.resume();
        }
    }



}
