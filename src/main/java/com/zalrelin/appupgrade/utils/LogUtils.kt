package com.zalrelin.appupgrade.utils

import android.util.Log

/** The upgrade SDK's log; errors always, the rest in debug mode. */
object LogUtils {
    private const val TAG = "AppUpgrade"

    @Volatile
    internal var debug = false

    @JvmStatic
    fun i(msg: String) {
        if (debug) Log.i(TAG, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun e(msg: String, tr: Throwable? = null) {
        Log.e(TAG, msg, tr)
    }
}
