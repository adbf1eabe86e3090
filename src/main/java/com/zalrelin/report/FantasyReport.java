/*
 * Collects the app's analytics events through one static instance. init() builds it on the
 * application context. Before that, sharedInstance() returns a fallback with no context, which
 * drops tracked events. track() merges super, dynamic and own properties, stores the event through
 * AnalyticsMessages and asks it to flush. Package-private getters expose the options to the rest
 * of the package.
 */
package com.zalrelin.report;

import android.content.Context;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event reporting: track() stores an event (super properties, then dynamic ones, then its own) and
 * lets AnalyticsMessages upload the stored events when the bulk size is reached or the flush
 * interval has passed.
 */
public class FantasyReport {
    /** Properties computed anew for each event. */
    public interface DynamicSuperProperties {
        JSONObject getDynamicSuperProperties();
    }

    /** Answers before init: versions and settings, and tracks nothing. */
    private static final FantasyReport NOT_INITIALIZED = new FantasyReport(null, new ConfigOptions());
    /**
     * Volatile, so a thread calling sharedInstance sees the fully built instance that init
     * published.
     */
    private static volatile FantasyReport instance;

    private final Context context;
    private final ConfigOptions options;
    private final AnalyticsMessages messages;
    private final JSONObject superProperties = new JSONObject();
    private DynamicSuperProperties dynamicSuperProperties;

    private FantasyReport(Context context, ConfigOptions options) {
        this.context = context;
        this.options = options;
        // With a null context no AnalyticsMessages is created, which is why the fallback tracks
        // nothing.
        this.messages = context == null ? null : AnalyticsMessages.getInstance(context, this);
    }

    public static void init(Context context, ConfigOptions options) {
        // Calling init again replaces the instance, and super properties registered on the old one
        // are not carried over.
        SALog.debug = options.isDebugModel();
        instance = new FantasyReport(context.getApplicationContext(), options);
    }

    public static FantasyReport sharedInstance() {
        FantasyReport report = instance;
        return report != null ? report : NOT_INITIALIZED;
    }

    public String getSdkVersion() {
        return "1.0.0";
    }

    public void registerSuperProperties(JSONObject properties) {
        // superProperties is both the data and its lock, so registering and copying it in track
        // never see a half-written object.
        synchronized (superProperties) {
            // New values overwrite keys that are already registered; a null argument changes
            // nothing.
            copy(properties, superProperties);
        }
    }

    public void registerDynamicSuperProperties(DynamicSuperProperties properties) {
        dynamicSuperProperties = properties;
    }

    public void track(String eventName, JSONObject properties) {
        if (messages == null) return;
        try {
            JSONObject all = new JSONObject();
            synchronized (superProperties) {
                copy(superProperties, all);
            }
            // Reading the field once means a concurrent registration cannot swap it between the
            // null check and the call.
            DynamicSuperProperties dynamic = dynamicSuperProperties;
            if (dynamic != null) copy(dynamic.getDynamicSuperProperties(), all);
            // Copy order settles conflicts: own properties beat dynamic ones, which beat super
            // ones; e.g. super channel=a and own channel=b store b.
            copy(properties, all);
            JSONObject event = new JSONObject().put("event", eventName)
                    .put("time", System.currentTimeMillis()).put("properties", all);
            messages.enqueueEvent(event);
            messages.shouldFlushByBulk();
            messages.checkAndFlush();
        } catch (JSONException e) {
            SALog.printStackTrace(e);
        }
    }

    private static void copy(JSONObject from, JSONObject to) {
        // Null sources are skipped, so track accepts null properties.
        if (from == null) return;
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                // opt keeps JSON null values; if the put fails for one key, the failure is logged
                // and the other keys still copy.
                to.put(key, from.opt(key));
            } catch (JSONException e) {
                SALog.printStackTrace(e);
            }
        }
    }

    String getUrlPath() {
        return options.getUrlPath();
    }

    boolean isDebugMode() {
        return options.isDebugModel();
    }

    String getApplicationId() {
        return context.getPackageName();
    }

    JSONObject getRequestParams() {
        return options.getRequestParams();
    }

    String getAuthKey() {
        return options.getAuthKey();
    }

    int getFlushInterval() {
        return options.getFlushInterval();
    }

    int getFlushBulkSize() {
        return options.getFlushBulkSize();
    }

    IReportExceptionCallback getReportExceptionCallback() {
        return options.getReportExceptionCallback();
    }
}
