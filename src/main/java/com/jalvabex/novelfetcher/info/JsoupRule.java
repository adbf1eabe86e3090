/*
 * One extraction step for ElementParser: method names a public jsoup Element method called by
 * reflection, filterStr is its single String argument or null for a no-argument call, and
 * jsonFormatKey is the output key.
 */
package com.jalvabex.novelfetcher.info;

public class JsoupRule {
    private String method;
    private String filterStr;
    private String jsonFormatKey;

    public String getFilterStr() {
        return filterStr;
    }

    public String getJsonFormatKey() {
        return jsonFormatKey;
    }

    public String getMethod() {
        return method;
    }

    public void setFilterStr(String filterStr) {
        this.filterStr = filterStr;
    }

    public void setJsonFormatKey(String jsonFormatKey) {
        this.jsonFormatKey = jsonFormatKey;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
