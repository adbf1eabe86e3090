/*
 * Keeps a process-wide registry of search-engine spider rules and runs them on fetched pages.
 * Rules arrive as JSON, are parsed with fastjson and are stored in two static maps: one from rule
 * name to engine host, and one from host to rule. Callers turn a rule name into its host with
 * getRulerKey, then pass that host as ruleKey to getEngineUrl to build a request URL and to trans
 * to pull cards from the returned HTML. The single instance from ins() is created with a preset
 * rule set already loaded.
 */
package com.jalvabex.novelfetcher.search.sourcespridertrans;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.jalvabex.novelfetcher.search.sourcespridertrans.mapping.GetSourceSpiderParamResult;
import com.jalvabex.novelfetcher.search.sourcespridertrans.mapping.SearchSpiderData;
import com.jalvabex.novelfetcher.search.sourcespridertrans.mapping.SourceSpiderParam;
import com.jalvabex.trans.BaseTransEngine;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceSpiderTrans extends BaseTransEngine {
    private static final String TAG = "SourceSpiderTrans";
    /**
     * Keyed by the host of each rule's engineUrl. A later rule with the same host replaces the
     * earlier one.
     */
    private static Map<String, SourceSpiderParam> paramsByHost = new HashMap<>();
    /**
     * Maps a rule name to its host, which is the key used by paramsByHost.
     */
    private static Map<String, String> hostByName = new HashMap<>();
    /**
     * volatile, so a thread that sees a non-null instance also sees that it was fully built.
     */
    private static volatile SourceSpiderTrans instance = null;

    private SourceSpiderTrans() {
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Registers each non-null param under its engineUrl host. A param whose engineUrl cannot be
     * parsed as a URL is skipped after the error is printed. Returns false only for a null or
     * empty list, and true otherwise, even if every entry was skipped.
     */
    private boolean registerParams(List<SourceSpiderParam> params) {
        if (params == null || params.isEmpty()) {
            return false;
        }
        int len = params.size();
        for (int i = 0; i < len; i++) {
            SourceSpiderParam param = params.get(i);
            if (param == null) {
                continue;
            }
            try {
                String host = new URL(param.engineUrl).getHost();
                hostByName.put(param.name, host);
                paramsByHost.put(host, param);
                //TODO check重名问题
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static SourceSpiderTrans ins() {

        if (instance == null) {
            synchronized (SourceSpiderTrans.class) {
                if (instance == null) {
                    // The preset rules are loaded before the object is published to instance, so
                    // no thread gets the singleton while those rules are still being registered.
                    SourceSpiderTrans created = new SourceSpiderTrans();
                    // 预设规则
                    String data = "{\"version\":3,\"data\":[{\"name\":\"360\",\"engineUrl\":\"https://m.so.com/nextpage?q=%s1&pn=%s2&srcg=home_next&ajax=1\",\"engineStartNumOffset\":1,\"patternCard\":{\"pattern\":\"<\\\\s*div[^>]*class=\\\" ?g-card res-list[^>]*>(.*?)<\\\\s*/\\\\s*div> <\\\\s*/\\\\s*div>\",\"index\":0},\"patternCardUrl\":{\"pattern\":\"data-pcurl=\\\"([^\\\"]*)\",\"index\":1},\"patternCardTitle\":{\"pattern\":\"<\\\\s*h3[^>]*>(.*?)<\\\\s*/\\\\s*h3>\",\"index\":1}},{\"name\":\"神马\",\"engineUrl\":\"https://m.sm.cn/s?q=%s1&from=smor&safe=1&by=next&snum=6&layout=html&page=%s2\",\"engineStartNumOffset\":1,\"patternCard\":{\"pattern\":\"<\\\\s*div[^>]*(id=\\\"sc_structure_web_(novel|info|kv)|class=\\\"(result c-container|sc c-container news_natural))[^>]*>(.*?)class=\\\"c-e-source--v1_0_0 c-e-source\",\"index\":0},\"patternCardUrl\":{\"pattern\":\"(\\\"u\\\":|<a (class=\\\"c-header-inner c-flex-1\\\" )?href=)\\\"(http[^\\\"]*)\",\"index\":3},\"patternCardTitle\":{\"pattern\":\"<\\\\s*div class=\\\"c-header-title[^>]*>.+span c-bind=\\\"data.text\\\"[^>]*>(.*?)<\\\\s*/\\\\s*span>\",\"index\":1}}]}";
                    created.loadRules(data);
                    instance = created;
                }
            }
        }
        return instance;
    }

    public String getEngineUrl(@NonNull String ruleKey, String key, int pageNo) {

        // ruleKey is a host as returned by getRulerKey, not a rule name. An unknown key gives
        // null.
        SourceSpiderParam sourceSpider = paramsByHost.get(ruleKey);
        if (null != sourceSpider) {
            return SourceDataHandler.getEngineUrl(sourceSpider, key, pageNo);
        }
        return null;
    }

    public String getRulerKey(String name) {
        // An unknown name gives null.
        return hostByName == null ? "" : hostByName.get(name);
    }

    /**
     * Adds to the existing maps without clearing them. Returns false for empty input or any parse
     * failure, and otherwise the result of registerParams. synchronized makes concurrent loads run
     * one at a time.
     */
    public synchronized boolean loadRules(String rawRules) {
        if (TextUtils.isEmpty(rawRules)) {
            return false;
        }
        try {

            GetSourceSpiderParamResult result = JSON.parseObject(rawRules, GetSourceSpiderParamResult.class);
            long version = result.version;
            return registerParams(result.data);
        } catch (Exception e) {
            e.getMessage();

        }
        return false;
    }

    /**
     * Gives null when no rule is registered for ruleKey, and otherwise a list that may be empty.
     */
    public List<SearchSpiderData> trans(@NonNull String ruleKey, String html) {

        SourceSpiderParam engine = paramsByHost.get(ruleKey);
        if (engine != null) {
            return SourceDataHandler.findCardInfo(engine, html);
        }
        return null;
    }
}
