/*
 * Converts a fetched result page into listener results through the shared SourceSpiderTrans
 * translator, keyed by this engine's host string. It builds no search URL (getSearchUrlWith
 * returns null) and ignores source URL updates. Each non-null URL becomes a result with an empty
 * name, and didFinish is sent once after the loop.
 */
package com.jalvabex.novelfetcher.search.qihoo;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.info.PageInfo;
import com.jalvabex.novelfetcher.rule.SearchParseRuleInfo;
import com.jalvabex.novelfetcher.search.BaseSearchEngine;
import com.jalvabex.novelfetcher.search.ISearchEngineSchedulerListener;
import com.jalvabex.novelfetcher.search.SearchException;
import com.jalvabex.novelfetcher.search.sourcespridertrans.SourceSpiderTrans;
import com.jalvabex.novelfetcher.search.sourcespridertrans.mapping.SearchSpiderData;

import org.json.JSONObject;

public class QiHooSearchEngine extends BaseSearchEngine {

    public QiHooSearchEngine(SearchParseRuleInfo parseRuleInfo) throws SearchException {
        super(parseRuleInfo);
    }

    public QiHooSearchEngine(SearchParseRuleInfo parseRuleInfo, ISearchEngineSchedulerListener listener) throws SearchException {
        super(parseRuleInfo, listener);
    }

    @Override
    public void updateSourceUrl(@NonNull String url) {

    }

    @Override
    public String getName() {
        return "QiHoo";
    }

    @Override
    public String getSearchUrlWith(String keyWord, String source) {
        return null;
    }

    @Override
    public void parse(PageInfo info) {
        // The host string selects which extraction mapping SourceSpiderTrans applies to the page
        // content.
        for (SearchSpiderData spiderData : SourceSpiderTrans.ins().trans("m.so.com", info.getPageContent())) {
            try {
                JSONObject itemInfo = new JSONObject();
                // Entries without a URL are dropped, and the name stays empty because only the
                // link is taken.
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

        // Sent after the loop even when no entries were found or every one of them threw.
        getListener().didFinish(null);
    }
}
