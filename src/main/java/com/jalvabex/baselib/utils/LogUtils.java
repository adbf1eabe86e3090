/*
 * Static wrappers over android.util.Log at debug, info, warn and error level. Each passes the
 * caller's tag straight through and runs the message through String.valueOf, so a null message
 * logs as the text "null".
 */
package com.jalvabex.baselib.utils;

import android.util.Log;

/** Logging of the libraries and the app, through android.util.Log. */
public class LogUtils {
    private static final String TAG = "Ft";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Uses the class's fixed tag rather than a caller's tag, and logs the stack trace along with
     * the message.
     */
    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
