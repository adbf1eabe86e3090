/*
 * Holds the upgrade SDK's settings as a fluent builder: each setter stores its value and returns
 * the same object so calls chain, and each getter returns the stored value as it is.
 */
package com.zalrelin.appupgrade;

import java.util.Collections;
import java.util.Map;

/** Settings of the upgrade SDK; the request params go with each upgrade check. */
public class ConfigOptions {
    private String authKey = "";
    private String channel = "";
    /**
     * Defaults to an empty map, so getRequestParams returns null only if setRequestParams was
     * given null.
     */
    private Map<String, Object> requestParams = Collections.emptyMap();
    private boolean debugModel = false;

    public ConfigOptions setAuthKey(String authKey) {
        this.authKey = authKey;
        return this;
    }

    public ConfigOptions setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public ConfigOptions setRequestParams(Map<String, Object> requestParams) {
        this.requestParams = requestParams;
        return this;
    }

    public ConfigOptions setDebugModel(boolean debugModel) {
        this.debugModel = debugModel;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, Object> getRequestParams() {
        return requestParams;
    }

    public boolean isDebugModel() {
        return debugModel;
    }
}
