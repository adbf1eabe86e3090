// Stand-in for SensorsData's SAConfigOptions (see SensorsDataAPI).
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    public final String serverUrl;
    public SAConfigOptions(String serverUrl) { this.serverUrl = serverUrl; }
    /**
     * Ignored here; SensorsData's SDK auto-tracks the given event types.
     */
    public SAConfigOptions setAutoTrackEventType(int type) { return this; }
    public SAConfigOptions enableLog(boolean enable) { return this; }
}
