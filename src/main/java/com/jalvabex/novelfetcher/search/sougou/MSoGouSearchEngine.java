/*
 * Mobile variant of the SouGou engine that reuses its URL building and parsing but changes how
 * each result link is turned into a target URL. parse first records the page URL as the referer,
 * then runs the inherited parse, which calls the overridden resolveRealUrl for every result. It
 * finally reports didFinish. resolveRealUrl reads the target straight from the link's query string
 * when it can and fetches the link only otherwise.
 */
package com.jalvabex.novelfetcher.search.sougou;

import com.jalvabex.novelfetcher.constants.ErrorCode;
import com.jalvabex.novelfetcher.fetcher.htmlfetcher.HtmlContentCallback;
import com.jalvabex.novelfetcher.fetcher.htmlfetcher.HtmlJsoupFetcher;
import com.jalvabex.novelfetcher.info.PageInfo;
import com.jalvabex.novelfetcher.rule.SearchParseRuleInfo;
import com.jalvabex.novelfetcher.search.ISearchEngineSchedulerListener;
import com.jalvabex.novelfetcher.search.SearchException;

import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

public class MSoGouSearchEngine extends SouGouSearchEngine {
    /**
     * Set by parse before results are resolved, and used only as the Referer header on the fetch
     * fallback.
     */
    private String referer = null;

    public MSoGouSearchEngine(SearchParseRuleInfo parseRuleInfo) throws SearchException {
        super(parseRuleInfo);
    }

    public MSoGouSearchEngine(SearchParseRuleInfo parseRuleInfo, ISearchEngineSchedulerListener listener) throws SearchException {
        super(parseRuleInfo, listener);
    }

    @Override
    public String getName() {
        return "MSoGou";
    }

    @Override
    public String resolveRealUrl(String origin) {
        HtmlJsoupFetcher htmlFetcher = new HtmlJsoupFetcher();
        HashMap<String, String> header = new HashMap<>();
        // 如果能够全部从url解析出来，就不请求了
        String targeturl = null;
        String url = null;
        try {
            URL  originUrl = new URL(origin);
            String query = originUrl.getQuery();
            // For a link without a query, getQuery returns null, so this throws and the catch
            // moves on to the fetch.
            if (query.length() > 0) {
                String[] split = query.split("&");
                for (String item : split) {
                    // Example: for "url=a%2Fb&pcurl=c" the loop sets url to "a/b" and targeturl to
                    // "c". A matching key with no value, such as "pcurl" or "pcurl=", makes
                    // strings[1] throw, which also leads to the fetch.
                    String[] strings = item.split("=");
                    if (strings[0].equals("pcurl")) {
                        targeturl =  URLDecoder.decode(strings[1], "utf-8");
                    }

                    if (strings[0].equals("url")) {
                        url =  URLDecoder.decode(strings[1], "utf-8");
                    }
                }
            }

            // pcurl takes priority over url when both are present.
            if (targeturl != null) {
                return targeturl;
            }

            if (url != null) {
                return url;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (referer != null) {
            header.put("Referer", referer);
        }

        // Both callbacks are empty, because only the fetcher's URL after the request is used as
        // the result.
        htmlFetcher.requestHtmlContent(origin, header, true, new HtmlContentCallback() {
            @Override
            public void didReceivedContent(String content) {
            }

            @Override
            public void didReceivedError(ErrorCode errCode) {
            }
        });
        return htmlFetcher.getUrl();
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    @Override
    public void parse(PageInfo info) {
        // Must come before super.parse so that every resolveRealUrl call sees this page's URL as
        // the referer.
        setReferer(info.getUrl());
        super.parse(info);
        getListener().didFinish(null);
    }
}
