/*
 * Collects string constants used as keys: stored settings such as the isolation switch, OAID, last
 * active time and push token, plus ad event names, their attribute names and an error-report
 * event. Being const, each value is inlined where it is used.
 */
package com.aldenex.common.constant

/**
 * 系统配置里的 key
 */
object Keys {
    /**
     * [是否启动沙盒隔离]
     */
    const val CLOSE_ISOLATE = "close_isolate"

    /**
     * OAID
     */
    const val KEY_OAID = "key_oaid"

    const val ATTR_AD_SDK = "attr_ad_sdk"

    const val ATTR_AD_SPACE_NAME = "attr_ad_space_name"

    /**
     * 最后活跃时间
     */
    const val LAST_ACTIVE_TIME = "last_active_time"

    /**
     * Umeng注册ID
     */
    const val UMENT_PUSH_TOKEN = "umentPushToken"

    const val EVENT_AD_RECEIVED = "event_ad_received"
    const val EVENT_AD_ERROR = "event_ad_error"
    const val EVENT_AD_EXPOSURE = "event_ad_exposure"
    const val EVENT_REPORT_ERROR = "ft_report_error"

    const val ATTR_ERROR_MSG = "attr_error_msg"

    const val KEY_AD_EXPOSURE_ONLY_ONE_DATE = "ad_exposure_only_one_date"
}
