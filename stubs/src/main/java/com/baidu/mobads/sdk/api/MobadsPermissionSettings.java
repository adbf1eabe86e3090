/* Stand-in for the Baidu mobile ads SDK, com.baidu.mobads.sdk.api: the members this project calls, nothing more. */
package com.baidu.mobads.sdk.api;

/** Permission switches; the stand-in reads nothing from the device, so they are only kept. */
public class MobadsPermissionSettings {
    public static boolean readDeviceId, location, storage, appList;

    public static void setPermissionReadDeviceID(boolean b) {
        readDeviceId = b;
    }

    public static void setPermissionLocation(boolean b) {
        location = b;
    }

    public static void setPermissionStorage(boolean b) {
        storage = b;
    }

    public static void setPermissionAppList(boolean b) {
        appList = b;
    }
}
