/*
 * Holds report settings with defaults, and each setter returns the same object so calls can be
 * chained. The defaults are a relative URL path, logging off, an empty auth key, an empty params
 * object, an interval of 60, a bulk size of 10 and no exception callback. Setters store values as
 * given without checks, so null or negative values are kept.
 */
package com.zalrelin.report;

import org.json.JSONObject;

/**
 * 配置变量
 */
public class ConfigOptions {
    /**
     * 发送地址
     */
    private String urlPath = "/report/event/report";
    /**
     * 是否开启日志
     */
    private boolean debugModel = false;
    /**
     * 签名密钥
     */
    private String authKey = "";
    /**
     * 基础参数
     */
    private JSONObject requestParams = new JSONObject();
    /**
     * 发送时间间隔
     */
    private int flushInterval = 60;
    /**
     * 发送事件条数配置
     */
    private int flushBulkSize = 10;
    /**
     * 上报异常回调
     */
    private IReportExceptionCallback reportExceptionCallback = null;

    /**
     * Empty by default, so a caller that never sets it gets "" rather than null.
     */
    public String getAuthKey() {
        return authKey;
    }

    public int getFlushBulkSize() {
        return flushBulkSize;
    }

    public int getFlushInterval() {
        return flushInterval;
    }

    public IReportExceptionCallback getReportExceptionCallback() {
        return reportExceptionCallback;
    }

    public JSONObject getRequestParams() {
        return requestParams;
    }

    public String getUrlPath() {
        return urlPath;
    }

    /**
     * Reports the flag stored by setDebugModel, false unless changed.
     */
    public boolean isDebugModel() {
        return debugModel;
    }

    /**
     * Stores the key as given; a null argument replaces the empty default.
     */
    public ConfigOptions setAuthKey(String authKey) {
        this.authKey = authKey;
        return this;
    }

    public ConfigOptions setDebugModel(boolean debugModel) {
        this.debugModel = debugModel;
        return this;
    }

    /**
     * Any int is accepted, including zero or negative values.
     */
    public ConfigOptions setFlushBulkSize(int flushBulkSize) {
        this.flushBulkSize = flushBulkSize;
        return this;
    }

    /**
     * Any int is accepted with no range check.
     */
    public ConfigOptions setFlushInterval(int flushInterval) {
        this.flushInterval = flushInterval;
        return this;
    }

    public ConfigOptions setReportExceptionCallback(IReportExceptionCallback reportExceptionCallback) {
        this.reportExceptionCallback = reportExceptionCallback;
        return this;
    }

    /**
     * Keeps a reference to the caller's object rather than a copy, so later changes to it are
     * visible through getRequestParams.
     */
    public ConfigOptions setRequestParams(JSONObject requestParams) {
        this.requestParams = requestParams;
        return this;
    }

    /**
     * Replaces the default relative path; no validation of the form of the URL is done here.
     */
    public ConfigOptions setUrlPath(String urlPath) {
        this.urlPath = urlPath;
        return this;
    }
}
