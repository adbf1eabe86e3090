/*
 * Shared base for content parsers: each subclass turns a non-null content string into a
 * JSONObject. It reads settings stored here, such as the source URL used to resolve relative
 * links.
 */
package com.jalvabex.novelfetcher.parser;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public abstract class BaseContentParser<T> {
    public static final String TAG="xpath parse";
    /**
     * Defaults to 100000, while success and parseOnce default to false.
     */
    private int resultCountLimit=100000;
    private boolean success;
    private String sourceUrl;
    private boolean parseOnce;
    /**
     * The type parameter lets each parser carry its own rule object, which is stored and returned
     * unchanged.
     */
    private T parseRuleInfo;
    public T getParseRuleInfo() {
        return parseRuleInfo;
    }

    public int getResultCountLimit() {
        return resultCountLimit;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public boolean isParseOnce() {
        return parseOnce;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setParseOnce(boolean parseOnce) {
        this.parseOnce = parseOnce;
    }

    public void setParseRuleInfo(T parseRuleInfo) {
        this.parseRuleInfo = parseRuleInfo;
    }

    public void setResultCountLimit(int resultCountLimit) {
        this.resultCountLimit = resultCountLimit;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Subclasses in this package return an empty JSONObject, not null, when nothing matches.
     */
    public abstract JSONObject parse(@NonNull String content);
}
