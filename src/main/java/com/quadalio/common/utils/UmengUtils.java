/*
 * Sends a UMeng analytics event; any Throwable from the call is logged with the event name instead
 * of being thrown.
 */
package com.quadalio.common.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengUtils {
    /** Failures (UMeng not started) are only logged. */
    public static void onEventObject(Context context, String event, Map<String, Object> params) {
        try {
            MobclickAgent.onEventObject(context, event, params);
        } catch (Throwable t) {
            LogUtils.e("UmengUtils", event + ": " + t);
        }
    }
}
