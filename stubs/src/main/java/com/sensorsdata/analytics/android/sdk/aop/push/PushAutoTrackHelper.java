// Stand-in for SensorsData's push tracking hooks: they track nothing here.
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushAutoTrackHelper {
    public static void onNewIntent(Object activity, Intent intent) {}
    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {}
}
