/*
 * Fetches a chapter's text across several pages and merges what named parsers extract from each
 * page. MultipagesFetcher makes the requests, follows continuation pages through a next-page
 * parser, and reports back through an anonymous callback. Every page received is run through each
 * registered parser, and successful text is appended under that parser's key in one shared result,
 * which also holds base_url. Progress and the final result go to the optional
 * ContentFetcherCallback; suspend and resume only toggle the fetcher's suspend flag.
 */
package com.jalvabex.novelfetcher.content;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.constants.ErrorCode;
import com.jalvabex.novelfetcher.constants.JsonKeyConstants;
import com.jalvabex.novelfetcher.content.parser.ContentJsoupParser;
import com.jalvabex.novelfetcher.fetcher.mutilpagefetcher.MultiPagesFetcherCallback;
import com.jalvabex.novelfetcher.fetcher.mutilpagefetcher.MultipagesFetcher;
import com.jalvabex.novelfetcher.info.HtmlInfo;
import com.jalvabex.novelfetcher.info.PageInfo;
import com.jalvabex.novelfetcher.parser.BaseContentParser;
import com.jalvabex.novelfetcher.parser.NextChapterContentPageUrlJsoupParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ContentFetcher {
    private static final String TAG = "ContentFetcher";
    /**
     * Keyed by the name under which each parser's text is stored in the result; the constructor
     * registers the rule-driven parser as "content".
     */
    private Map<String, BaseContentParser> parsers = new HashMap<>();
    private MultipagesFetcher multiPagesFetcher;
    private ContentFetcherCallback callback;

    private long startTime;
    /**
     * Created once per instance and never cleared, so a second fetchContent on the same object
     * appends to the text already gathered.
     */
    private JSONObject result;

    public ContentFetcher() {
        this(Rule.DEFAULT_RULE
        );
    }

    public ContentFetcher(String rule) {
        addParser("content", new ContentJsoupParser(rule));
        result = new JSONObject();
        multiPagesFetcher = new MultipagesFetcher();
        multiPagesFetcher.setNextPageUrlParser(new NextChapterContentPageUrlJsoupParser());

    }

    /**
     * Pages with null or empty content skip both the parsers and the didParsePage notice. Text
     * from later pages is concatenated after earlier ones, so page 1 giving "A" and page 2 giving
     * "B" leaves "AB" under the key. A null result or a parser reporting failure sets the suspend
     * flag instead. A missing data key throws inside the try, which drops only that parser's text
     * for this page.
     */
    private void parsePageContent(@NonNull PageInfo pageInfo) {
        if (pageInfo.getPageContent() != null && !pageInfo.getPageContent().isEmpty()) {
            for (Map.Entry<String, BaseContentParser> entry : parsers.entrySet()) {
                String key = entry.getKey();
                BaseContentParser baseContentParser = entry.getValue();
                JSONObject jsonObject = baseContentParser.parse(pageInfo.getPageContent());
                try {
                    if (jsonObject != null && baseContentParser.isSuccess()) {
                        String data = jsonObject.getString(JsonKeyConstants.JSON_KEY_DATA);
                        if (result.has(key)) {
                            result.put(key, result.getString(key) + data);
                        } else {
                            result.put(key, data);
                        }
                    } else {
                        multiPagesFetcher.setFetchSuspend(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (callback != null) {
                callback.didParsePage(pageInfo.getPageNum());
            }
        }
    }

    private void startFetching(String baseUrl) {
        multiPagesFetcher.requestContent(baseUrl, new MultiPagesFetcherCallback() {
            @Override
            public void didDetermineTheBaseUrl(String determinedUrl) {
                // parsers resolve links against the url that was requested
                for (Map.Entry<String, BaseContentParser> entry : parsers.entrySet()) {
                    entry.getValue().setSourceUrl(baseUrl);
                }
                // The callback still receives the URL the fetcher determined, which may differ
                // from the requested one.
                if (callback != null) {
                    callback.didStart(determinedUrl);
                }
            }

            @Override
            public void startRequestPage(PageInfo pageInfo) {
                if (callback != null) {
                    callback.startRequestPage(pageInfo.getPageNum());
                }
            }

            @Override
            public void didReceivedPageContent(PageInfo pageInfo) {
                parsePageContent(pageInfo);
            }

            @Override
            public void didFinish(HtmlInfo htmlInfo, ErrorCode errorCode) {
                // Elapsed milliseconds are counted from the fetchContent call that set startTime.
                System.out.println("fetch " + htmlInfo.getBaseUrl() + " cost time interval: " + (System.currentTimeMillis() - startTime));
                if (callback != null) {
                    callback.didFinish(result, errorCode);
                }
            }

            @Override
            public void didRedirectToAddress(String redirectFromUrl, String newUrl) {
            }
        });

    }

    /**
     * Registering the same key again replaces the earlier parser for it.
     */
    public void addParser(@NonNull String key, @NonNull BaseContentParser parser) {
        parsers.put(key, parser);
    }

    public void fetchContent(@NonNull String url) throws Exception {
        if (url == null || url.isEmpty()) {
            throw new Exception("url 为空");
        }
        startTime = System.currentTimeMillis();
        result.put("base_url", url);
        startFetching(url);
    }

    public void fetchResume() {
        multiPagesFetcher.setFetchSuspend(false);
    }

    public void fetchSuspend() {
        multiPagesFetcher.setFetchSuspend(true);
    }


    public ContentFetcherCallback getCallback() {
        return callback;
    }

    public MultipagesFetcher getMultipagesFetcher() {
        return multiPagesFetcher;
    }

    public void setCallback(ContentFetcherCallback callback) {
        this.callback = callback;
    }


    /**
     * Returns the live result object itself, so it keeps reflecting any later changes.
     */
    public JSONObject suspendAndGetResult() {
        multiPagesFetcher.setFetchSuspend(true);
        return result;
    }
}
