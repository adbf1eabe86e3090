/*
 * Builds a mobile Shenma search URL for a keyword with a fixed suffix term, and converts the
 * result page into results through the shared SourceSpiderTrans translator. It keeps no parser of
 * its own, so source URL updates are ignored. Every non-null URL becomes a result with an empty
 * name, and the listener's didFinish follows once all entries have been handled.
 */
package com.jalvabex.novelfetcher.search.shenma;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.info.PageInfo;
import com.jalvabex.novelfetcher.rule.SearchParseRuleInfo;
import com.jalvabex.novelfetcher.search.BaseSearchEngine;
import com.jalvabex.novelfetcher.search.ISearchEngineSchedulerListener;
import com.jalvabex.novelfetcher.search.SearchException;
import com.jalvabex.novelfetcher.search.sourcespridertrans.SourceSpiderTrans;
import com.jalvabex.novelfetcher.search.sourcespridertrans.mapping.SearchSpiderData;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SenmaSearchEngine extends BaseSearchEngine {
    private static final String LOG_TAG = "[Smor] search";
    public SenmaSearchEngine(SearchParseRuleInfo parseRuleInfo) throws SearchException {
        super(parseRuleInfo);
    }

    public SenmaSearchEngine(SearchParseRuleInfo parseRuleInfo, ISearchEngineSchedulerListener listener) throws SearchException {
        super(parseRuleInfo, listener);
    }

    @Override
    public String getName() {
        return "shenma";
    }

    /**
     * Empty because this engine has no parser that needs the source URL.
     */
    @Override
    public void updateSourceUrl(@NonNull String url) {
    }

    @Override
    public String getSearchUrlWith(String keyWord, String source) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://m.sm.cn/s?q=");
        try {
            // The keyword and the suffix are joined without a '+' separator, unlike the Bing and
            // SouGou builders. URLEncoder still turns spaces inside the keyword into '+'.
            String rst = URLEncoder.encode(keyWord, "utf-8") + URLEncoder.encode("\u5c0f\u8bf4", "utf-8");
            stringBuilder.append(rst);
            stringBuilder.append("&from=smor&safe=1&by=submit&snum=6");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an encoding failure only the prefix is returned, so q is empty.
        return stringBuilder.toString();
    }

    @Override
    public void parse(PageInfo info) {
        // The host string selects the extraction mapping; entries with a null URL are skipped, and
        // an exception drops only its own entry.
        for (SearchSpiderData spiderData : SourceSpiderTrans.ins().trans("m.sm.cn", info.getPageContent())) {
            try {
                JSONObject itemInfo = new JSONObject();
                if (spiderData.url == null) {
                    continue;
                }
                itemInfo.put("name", "");
                itemInfo.put("url", spiderData.url);
                getListener().didReceivedResultWith(itemInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reported once after the loop, whatever the number of results.
        getListener().didFinish(null);

    }
}
