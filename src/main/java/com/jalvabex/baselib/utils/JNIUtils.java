package com.jalvabex.baselib.utils;

import android.content.Context;

/** The API signing key, from the native library ftauth (loaded by App and FtHttpConnector). */
public class JNIUtils {
    public native String getAuthKey(Context context);
}
