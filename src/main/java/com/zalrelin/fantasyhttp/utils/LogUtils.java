/*
 * Sends the library's log calls to android.util.Log under the default or a given tag, and writes
 * nothing while enabled is false.
 */
package com.zalrelin.fantasyhttp.utils;

import android.util.Log;

/** The library's log, on only in debug (FtHttp.create). */
public final class LogUtils {
    private static final String TAG = "FantasyHttp";
    /**
     * Volatile, so a value set by FtHttp.create on one thread is seen by other threads; while it
     * is false, errors are suppressed too.
     */
    public static volatile boolean enabled = false;

    private LogUtils() {
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg, null);
    }

    public static void e(String msg, Throwable tr) {
        e(TAG, msg, tr);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enabled) Log.e(tag, String.valueOf(msg), tr);
    }
}
