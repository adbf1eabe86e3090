/*
 * Holds the settings passed to the aggregator's init; the nested Builder fills them and the
 * getters read them. The Builder writes straight into one Config, and build returns that same
 * instance, so setter calls made after build still change the returned object. Fields left unset
 * keep Java defaults (false, null, zero), except the close-group list, which starts as an empty
 * array.
 */
package com.quadalio.core.api;

import com.quadalio.core.ad.listener.IAggregateGlobalAdListener;
import com.quadalio.core.constant.AdConst;

/** Settings of AggregateAD.init, made with Config.Builder. */
public class Config {
    private boolean debug, debugOnlineStrategy;
    private String appNo, authKey, channel, sensorId, defaultStrategy;
    private int interfaceCode;
    private long adTimeout;
    /**
     * Starts as an empty array, so an unset list iterates zero times.
     */
    private int[] closeGroupCache = new int[0];
    private CrashListener crashListener;
    private IAggregateGlobalAdListener globalAdListener;
    private IExtendedAction extendedAction;

    public boolean isDebug() {
        return debug;
    }

    public boolean isDebugOnlineStrategy() {
        return debugOnlineStrategy;
    }

    public String getAppNo() {
        return appNo;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getSensorId() {
        return sensorId;
    }

    public int getInterfaceCode() {
        return interfaceCode;
    }

    /** Asset file of the strategy used until one is fetched. */
    public String getDefaultStrategy() {
        return defaultStrategy;
    }

    public long getAdTimeout() {
        return adTimeout;
    }

    public int[] getCloseGroupCache() {
        return closeGroupCache;
    }

    /** Seconds between strategy refreshes. */
    public long getStrategyUpdateIntervalDuration() {
        // Ignores the instance's fields and divides the AdConst constant by 1000. A constant of
        // 3600000 milliseconds gives 3600; integer division drops any remainder.
        return AdConst.DEFAULT_STRATEGY_UPDATE_INTERVAL / 1000;
    }

    public CrashListener getCrashListener() {
        return crashListener;
    }

    public IAggregateGlobalAdListener getGlobalAdListener() {
        return globalAdListener;
    }

    public IExtendedAction getExtendedAction() {
        return extendedAction;
    }

    public static class Builder {
        /**
         * The single instance every setter mutates and build returns without copying, so one
         * Builder must not be reused for a second Config.
         */
        private final Config c = new Config();

        public Builder setDebug(boolean debug) {
            c.debug = debug;
            return this;
        }

        public Builder setDebugOnlineStrategy(boolean debugOnlineStrategy) {
            c.debugOnlineStrategy = debugOnlineStrategy;
            return this;
        }

        public Builder setAppNo(String appNo) {
            c.appNo = appNo;
            return this;
        }

        public Builder setAuthKey(String authKey) {
            c.authKey = authKey;
            return this;
        }

        public Builder setChannel(String channel) {
            c.channel = channel;
            return this;
        }

        public Builder setSensorId(String sensorId) {
            c.sensorId = sensorId;
            return this;
        }

        public Builder setInterfaceCode(int interfaceCode) {
            c.interfaceCode = interfaceCode;
            return this;
        }

        public Builder setAdTimeout(long adTimeout) {
            c.adTimeout = adTimeout;
            return this;
        }

        public Builder setCrashListener(CrashListener crashListener) {
            c.crashListener = crashListener;
            return this;
        }

        public Builder setGlobalAdListener(IAggregateGlobalAdListener globalAdListener) {
            c.globalAdListener = globalAdListener;
            return this;
        }

        public Builder setExtendedAction(IExtendedAction extendedAction) {
            c.extendedAction = extendedAction;
            return this;
        }

        /**
         * The asset name is stored as given; nothing here checks that the asset exists.
         */
        public Builder setDefaultStrategy(String asset) {
            c.defaultStrategy = asset;
            return this;
        }

        /** Slots whose groups are never preloaded into the cache. */
        public Builder setCloseGroupCache(int... spaceIds) {
            // Varargs stores the caller's array reference. A call with no arguments stores an
            // empty array, while an explicit null argument stores null.
            c.closeGroupCache = spaceIds;
            return this;
        }

        public Config build() {
            return c;
        }
    }
}
