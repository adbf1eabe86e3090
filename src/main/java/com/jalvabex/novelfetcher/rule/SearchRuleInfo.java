/*
 * Groups one parse rule per engine, bing and sougou, each wrapped in an EngineRuleInfo under the
 * key "parse".
 */
package com.jalvabex.novelfetcher.rule;

import com.alibaba.fastjson.annotation.JSONField;

public class SearchRuleInfo {
    private EngineRuleInfo bing;
    private EngineRuleInfo sougou;

    /**
     * Fixes the JSON key that fastjson uses for this property to "bing".
     */
    @JSONField(name = "bing")
    public EngineRuleInfo getBing() {
        return bing;
    }

    @JSONField(name = "sougou")
    public EngineRuleInfo getSougou() {
        return sougou;
    }

    public void setBing(EngineRuleInfo bing) {
        this.bing = bing;
    }

    public void setSougou(EngineRuleInfo sougou) {
        this.sougou = sougou;
    }

    public static class EngineRuleInfo{
        private SearchParseRuleInfo parse;

        public SearchParseRuleInfo getParse() {
            return parse;
        }

        public void setParse(SearchParseRuleInfo parse) {
            this.parse = parse;
        }
    }
}
