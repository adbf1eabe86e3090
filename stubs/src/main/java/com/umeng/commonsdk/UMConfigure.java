// Stand-in for UMeng's UMConfigure (see MobclickAgent): remembers whether init ran.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean initialized;
    public static void setLogEnabled(boolean enabled) {}
    public static void setEncryptEnabled(boolean enabled) {}
    public static void preInit(Context context, String appKey, String channel) {}
    /**
     * Only sets the flag; UMeng's init starts its SDK.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) { initialized = true; }
}
