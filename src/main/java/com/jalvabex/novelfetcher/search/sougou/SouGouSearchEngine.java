/*
 * Builds a Sogou web-search URL for a keyword plus a fixed suffix term and parses the result page
 * with SougouBookSearchJsoupParser. It replaces each result's link with the URL that link leads to
 * before handing the result to the listener. getSearchUrlWith also stores the URL it builds in the
 * parser, so the parser's source URL follows the latest search. resolveRealUrl fetches each link,
 * asks SouGouBookUrlLocator for a targeturl and falls back to the fetcher's URL. Subclasses can
 * override resolveRealUrl to change how links are resolved while keeping parse.
 */
package com.jalvabex.novelfetcher.search.sougou;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.constants.ErrorCode;
import com.jalvabex.novelfetcher.fetcher.htmlfetcher.HtmlContentCallback;
import com.jalvabex.novelfetcher.fetcher.htmlfetcher.HtmlJsoupFetcher;
import com.jalvabex.novelfetcher.info.PageInfo;
import com.jalvabex.novelfetcher.rule.SearchParseRuleInfo;
import com.jalvabex.novelfetcher.search.BaseSearchEngine;
import com.jalvabex.novelfetcher.search.ISearchEngineSchedulerListener;
import com.jalvabex.novelfetcher.search.SearchException;
import com.jalvabex.novelfetcher.search.sougou.parser.SouGouBookUrlLocator;
import com.jalvabex.novelfetcher.search.sougou.parser.SougouBookSearchJsoupParser;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class SouGouSearchEngine extends BaseSearchEngine {
    private static final String LOG_TAG = "[SouGou] search";
    /**
     * Given the rule info by both constructors before any parse.
     */
    private SougouBookSearchJsoupParser bookSearchParser = new SougouBookSearchJsoupParser();
    public SouGouSearchEngine(SearchParseRuleInfo parseRuleInfo) throws SearchException {
        super(parseRuleInfo);
        bookSearchParser.setParseRuleInfo(parseRuleInfo);
    }

    public SouGouSearchEngine(SearchParseRuleInfo parseRuleInfo, ISearchEngineSchedulerListener listener) throws SearchException {
        super(parseRuleInfo, listener);
        bookSearchParser.setParseRuleInfo(parseRuleInfo);
    }

    @Override
    public String getName() {
        return "SouGou";
    }

    @Override
    public void updateSourceUrl(@NonNull String url) {
        bookSearchParser.setSourceUrl(url);
    }

    @Override
    public String getSearchUrlWith(String keyWord, String source) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://www.sogou.com/web?query=");
        try {
            // Keyword and suffix are joined with '+', and spaces inside the keyword are also
            // encoded as '+'.
            String rst = URLEncoder.encode(keyWord, "utf-8") + "+" + URLEncoder.encode("\u5c0f\u8bf4", "utf-8");
            // Whole seconds since the epoch, truncated; for example 5,500 ms gives "_ast=5".
            String ast = "&_ast=" + System.currentTimeMillis() / 1000;
            String asf = "&_asf=www.sogou.com";

            Random ran = new Random(1000000);

            // nextInt spans the whole int range, so w and p are any int shifted by 10000 and can
            // be negative.
            int w = ran.nextInt() + 10000;
            int p = ran.nextInt() + 10000;

            String _w = "&w=" + w;
            String _p = "&p=" + p;

            stringBuilder.append(rst);
            stringBuilder.append(ast);
            stringBuilder.append(asf);
            stringBuilder.append(_w);
            stringBuilder.append(_p);
            stringBuilder.append("&cid=&s_from=result_up");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As a side effect, the parser's source URL becomes this search URL, which is just the
        // prefix if encoding failed.
        bookSearchParser.setSourceUrl(stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * Shared between resolveRealUrl and its callback, so it is reset at the start of each call.
     */
    private String targeturl = null;

    public String resolveRealUrl(String origin) {
        HtmlJsoupFetcher htmlFetcher = new HtmlJsoupFetcher();
        HashMap<String, String> header = new HashMap<>();
        targeturl = null;
        // targeturl is read right after requestHtmlContent returns, so a value set in
        // didReceivedContent is used only if the callback has run by then.
        htmlFetcher.requestHtmlContent(origin, header, true, new HtmlContentCallback() {
            @Override
            public void didReceivedContent(String content) {
                SouGouBookUrlLocator pageParser = new SouGouBookUrlLocator();
                JSONObject rst = pageParser.parse(content);

                try {
                    // A page with no targeturl leaves the field null and triggers the fallback
                    // below. If the locator returned null, has would throw and be logged, with the
                    // same effect.
                    if (rst.has("targeturl")) {
                        targeturl = rst.getString("targeturl");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void didReceivedError(ErrorCode errCode) {
            }
        });
        // Falls back to the fetcher's URL; if that is null too, parse drops the result.
        if (targeturl == null) {
            targeturl = htmlFetcher.getUrl();
        }
        return targeturl;
    }

    @Override
    public void parse(PageInfo info) {
        // A null from the parser makes getJSONArray throw, and the catch logs it, so no results
        // are sent.
        JSONObject rst = bookSearchParser.parse(info.getPageContent());

        try {
            new StringBuilder().append("did parse ").append(getName()).append(" with result count:")
                    .append(rst.getJSONArray("result").length());
            // Links are resolved one after another, and each may fetch a page. Because the try
            // wraps the whole loop, an exception on one entry ends the loop for all the rest.
            for (int i = 0; i < rst.getJSONArray("result").length(); i++) {
                JSONObject jsonObject = rst.getJSONArray("result").getJSONObject(i);
                // Entries without a url are skipped silently; a resolved URL overwrites the
                // entry's url in place before it is sent.
                if (jsonObject.has("url")) {
                    String url = jsonObject.getString("url");
                    url = resolveRealUrl(url);
                    if (url != null) {
                        jsonObject.put("url", url);
                        getListener().didReceivedResultWith(jsonObject);
                    };
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
