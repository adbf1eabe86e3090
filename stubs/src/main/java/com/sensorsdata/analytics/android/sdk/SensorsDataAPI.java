// Stand-in for SensorsData's Android SDK (com.sensorsdata.analytics.android:SensorsAnalyticsSDK): the called
// members only. Nothing is sent anywhere: tracked events and profile values are kept in EVENTS / PROFILE for
// tests and the start command to read.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONObject;

public class SensorsDataAPI {
    /** "event {json}" lines, in order. */
    public static final List<String> EVENTS = new ArrayList<>();
    public static final Map<String, Object> PROFILE = new LinkedHashMap<>();
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();
    private final String anonymousId = UUID.randomUUID().toString();
    private String loginId;
    private JSONObject superProperties = new JSONObject();
    private boolean started;

    public static SensorsDataAPI sharedInstance() { return INSTANCE; }

    public static void startWithConfigOptions(Context context, SAConfigOptions options) { INSTANCE.started = true; }

    public boolean isStarted() { return started; }
    public String getAnonymousId() { return anonymousId; }
    public String getDistinctId() { return loginId != null ? loginId : anonymousId; }
    public String getSdkVersion() { return "stand-in"; }
    public void identify(String id) { loginId = id; }
    public void setFlushNetworkPolicy(int policy) {}
    public void registerSuperProperties(JSONObject p) { superProperties = p; }
    public void profileSet(String key, Object value) { synchronized (PROFILE) { PROFILE.put(key, value); } }
    public void trackAppInstall(JSONObject p) { track("$AppInstall", p); }

    public void track(String event, JSONObject properties) {
        synchronized (EVENTS) { EVENTS.add(event + " " + properties); }
    }
}
