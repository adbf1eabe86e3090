/* Stands for: Qiniu Android SDK 8.x (com.qiniu:qiniu-android-sdk, 8.x not served), FixedZone: a region's upload host. */
package com.qiniu.android.common;

public final class FixedZone {
    /** East China; the stand-in's upload host (the hosts file sends it to the backend stand-in). */
    public static final FixedZone zone0 = new FixedZone("up.qiniup.com");

    public final String upHost;

    public FixedZone(String upHost) {
        this.upHost = upHost;
    }
}
