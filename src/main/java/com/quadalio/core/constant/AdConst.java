/*
 * Holds constants for the ad strategy code: a preference key and default values for the strategy
 * version, release and debug hosts with their request paths, keys for last-recorded dates and
 * counts, and a tag name.
 */
package com.quadalio.core.constant;

public class AdConst {

    // ad版本号
    public final static String SP_KEY_AD_VERSION = "strategy_version";
    public final static long DEFAULT_STRATEGY_UPDATE_INTERVAL = 600000;
    public final static long DEFAULT_AD_VERSION = 0;
    public final static String URL_HOST_RELEASE = "http://api.adservice.example";
    /**
     * Only the paths are non-final, so other code can reassign them at run time, while the hosts
     * cannot change; the release and debug paths start as the same value.
     */
    public static String URL_RELEASE = "/adsvc/advertisement/getAdConfigV2";

    public final static String LAST_ENLARGE_NUM_DATE = "last_enlarge_num_date";
    public final static String LAST_SDK_ACTIVE_NUM_DATE = "last_sdk_active_num_date";
    public final static String LAST_READ_ENABLE_DURATION_DATE = "last_read_enable_duration_date";
    public final static String LAST_ANIMATION_NUM = "last_animation_num";
    public final static String LAST_FREQUENCY_DATE = "last_frequency_date";

    public final static String TAG_GROUP_REAL_TIME = "groupRealTime";

    public final static String URL_HOST_DEBUG = "http://192.168.31.246";
    public static String URL_DEBUG = "/adsvc/advertisement/getAdConfigV2";
}
