/*
 * Builds a Bing web-search URL for a keyword plus a fixed suffix term, then turns the fetched
 * result page into individual results. parse passes the page HTML to a BookSearchJsoupParser that
 * was configured with the same rule info. It then forwards each entry of that parser's "result"
 * array to the listener, one at a time. updateSourceUrl only passes the URL through to that
 * parser.
 */
package com.jalvabex.novelfetcher.search.bing;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.info.PageInfo;
import com.jalvabex.novelfetcher.rule.SearchParseRuleInfo;
import com.jalvabex.novelfetcher.search.BaseSearchEngine;
import com.jalvabex.novelfetcher.search.ISearchEngineSchedulerListener;
import com.jalvabex.novelfetcher.search.SearchException;
import com.jalvabex.novelfetcher.search.bing.parser.BookSearchJsoupParser;

import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;

public class BingSearchEngine extends BaseSearchEngine {
    private static final String LOG_TAG = "[Bing] search";
    private BookSearchJsoupParser bookSearchParser = new BookSearchJsoupParser();

    public BingSearchEngine(SearchParseRuleInfo parseRuleInfo, ISearchEngineSchedulerListener listener) throws SearchException {
        super(parseRuleInfo, listener);
        bookSearchParser.setParseRuleInfo(parseRuleInfo);
    }

    @Override
    public String getName() {
        return "Bing";
    }

    @Override
    public String getSearchUrlWith(String keyWord, String source) {
        String baseUrl = "https://cn.bing.com/search?q=";
        try {
            // A random 32-character upper-case hex token, sent as cvid; trim has nothing to remove
            // after the dashes are dropped.
            String guid = UUID.randomUUID().toString().trim().replace("-", "").toUpperCase();
            // URLEncoder turns spaces into '+', so "a b" becomes "a+b", and a literal '+' then
            // joins it to the encoded suffix term; the same string fills both q and pq.
            String rst = URLEncoder.encode(keyWord, "utf-8") + "+" + URLEncoder.encode("\u5c0f\u8bf4", "utf-8");
            return baseUrl + rst + "&qs=n&form=QBRE&sp=-1&pq=" + rst + "&sc=7-5&sk=&cvid=" + guid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if encoding throws, giving a URL with an empty query.
        return baseUrl;
    }

    @Override
    public void parse(PageInfo info) {
        // If the parser returns null, the first getJSONArray call throws and the catch logs it, so
        // no results are sent.
        JSONObject rst = bookSearchParser.parse(info.getPageContent());
        try {
            new StringBuilder().append("did parse ").append(getName()).append(" with result count:")
                    .append(rst.getJSONArray("result").length());
            // The try wraps the whole loop, so an exception on one entry also stops every entry
            // after it.
            for (int i = 0; i < rst.getJSONArray("result").length(); i++) {
                JSONObject jsonObject = rst.getJSONArray("result").getJSONObject(i);
                getListener().didReceivedResultWith(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateSourceUrl(@NonNull String url) {
        bookSearchParser.setSourceUrl(url);
    }
}
