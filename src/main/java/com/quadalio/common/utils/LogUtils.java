/*
 * Logging wrapper: info lines only when DEBUG is true, error lines always.
 */
package com.quadalio.common.utils;

import android.util.Log;

public class LogUtils {
    public static boolean DEBUG = false;

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
