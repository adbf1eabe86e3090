/*
 * Logs for the report SDK under a tag the caller gives: info and warnings only when debug is true,
 * errors always.
 */
package com.zalrelin.report;

import android.util.Log;

/** The report SDK's log, on in debug mode. */
final class SALog {
    static volatile boolean debug = false;

    private SALog() {
    }

    static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    static void i(String tag, String msg, Throwable tr) {
        if (debug) Log.i(tag, String.valueOf(msg), tr);
    }

    static void w(String tag, String msg) {
        if (debug) Log.w(tag, String.valueOf(msg));
    }

    static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * Both printStackTrace overloads log as errors under the SA.Exception tag, so they print even
     * outside debug mode.
     */
    static void printStackTrace(Exception e) {
        e("SA.Exception", "", e);
    }

    static void printStackTrace(String msg) {
        e("SA.Exception", msg);
    }
}
