// Stand-in for UMeng's analytics (com.umeng.umsdk:common): the called members only. Events are kept in
// EVENTS as "id" or "id value" lines for tests and the start command to read.
package com.umeng.analytics;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public static final List<String> EVENTS = new ArrayList<>();

    private static void keep(String line) { synchronized (EVENTS) { EVENTS.add(line); } }

    public static void onEvent(Context context, String id) { keep(id); }
    public static void onEvent(Context context, String id, String value) { keep(id + " " + value); }
    public static void onEventObject(Context context, String id, Map<String, Object> map) { keep(id + " " + map); }
}
