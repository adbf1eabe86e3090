// Stand-in for UMeng's UMUtils (see MobclickAgent).
package com.umeng.commonsdk.utils;

import android.content.Context;

public class UMUtils {
    public static boolean isMainProgress(Context context) { return true; }
}
