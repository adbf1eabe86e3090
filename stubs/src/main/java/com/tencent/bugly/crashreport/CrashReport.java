// Stand-in for Tencent Bugly's CrashReport: the called members only; reported exceptions are kept in REPORTED.
package com.tencent.bugly.crashreport;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class CrashReport {
    public static final List<Throwable> REPORTED = new ArrayList<>();
    public static boolean initialized;

    public static void initCrashReport(Context context, String appId, boolean debug) { initialized = true; }

    public static void postCatchedException(Throwable t) { synchronized (REPORTED) { REPORTED.add(t); } }
}
