/*
 * String constants used as event names, event attribute names and keys for counts, timestamps and
 * settings, most of them about ad requests, exposures, clicks and errors, plus splash and app
 * lifecycle. Only the string values leave the code, so a constant can be renamed freely, but
 * changing a value files new records under a different name from old ones.
 */
package com.lanrolor.fantasyhouse.constant

object Keys {

    const val KEY_ID = "id"

    const val EVENT_MAIN_ON_CREATE = "event_main_on_create"
    /**
     * Events for the reader's bottom banner, one per stage: init, load, received, exposure and
     * error.
     */
    const val EVENT_CHECK_READER_BOTTOM_BANNER_INIT = "event_check_reader_bottom_banner_init"

    const val EVENT_CHECK_READER_BOTTOM_BANNER_LOAD = "event_check_reader_bottom_banner_load"
    const val EVENT_CHECK_READER_BOTTOM_BANNER_RECEIVED = "event_check_reader_bottom_banner_received"
    const val EVENT_CHECK_READER_BOTTOM_BANNER_EXPOSURE = "event_check_reader_bottom_banner_exposure"
    const val EVENT_CHECK_READER_BOTTOM_BANNER_ERROR = "event_check_reader_bottom_banner_error"

    /**
     * Counterparts of the bottom-banner received, exposure and error events that name no ad slot.
     */
    const val EVENT_AD_ERROR = "event_ad_error"
    const val EVENT_AD_EXPOSURE = "event_ad_exposure"
    const val EVENT_AD_RECEIVED = "event_ad_received"

    /**
     * Unlike most event values here, this one lacks the "event_" prefix, so matching events by
     * that prefix skips it.
     */
    const val EVENT_READER_ENTER = "reader_enter"

    const val EVENT_REQUEST_SEARCH_BANNER = "event_request_search_banner"

    const val EVENT_REQUEST_BOOKSHELF_FEEDS = "event_request_bookshelf_feeds"
    const val EVENT_REQUEST_READER_FEEDS = "event_request_reader_feeds"
    const val EVENT_REQUEST_READER_BANNER = "event_request_reader_banner"
    const val EVENT_REQUEST_READER_REWARD_VIDEO = "event_request_reader_reward_video"


    /**
     * Attribute name strings, each prefixed "attr_", for the ad SDK, the ad space name and an
     * error message.
     */
    const val ATTR_AD_SDK = "attr_ad_sdk"
    const val ATTR_AD_SPACE_NAME = "attr_ad_space_name"
    const val ATTR_ERROR_MSG = "attr_error_msg"

    /**
     * One request-error name per ad format: reward video, full video, banner, feeds, insert and
     * shine.
     */
    const val AD_REWARD_VIDEO_ERROR_REQUEST = "ad_reward_video_error_request"
    const val AD_FULL_VIDEO_ERROR_REQUEST = "ad_full_video_error_request"
    const val AD_BANNER_ERROR_REQUEST = "ad_banner_error_request"
    const val AD_FEEDS_ERROR_REQUEST = "ad_feeds_error_request"
    const val AD_INSERT_ERROR_REQUEST = "ad_insert_error_request"
    const val AD_SHINE_ERROR_REQUEST = "ad_shine_error_request"
    /**
     * Names for the two directions of switching between day and night display.
     */
    const val DAY_TO_NIGHT = "day_to_night"
    const val NIGHT_TO_DAY = "night_to_day"

    const val BANNER_INSPIRE_CLICK = "banner_inspire_click"
    const val BANNER_FULL_EXPOSE = "banner_full_expose"
    const val BANNER_UNLOCK_EXPOSE = "banner_unlock_expose"
    const val BANNER_FULL_CLICK = "banner_full_click"
    const val BANNER_UNLOCK_CLICK = "banner_unlock_click"
    const val READER_FULL_EXPOSE = "reader_full_expose"
    const val READER_UNLOCK_EXPOSE = "reader_unlock_expose"
    const val READER_FULL_CLICK = "reader_full_click"
    const val READER_UNLOCK_CLICK = "reader_unlock_click"
    const val READER_FULL_INSPIRE_CLICK = "reader_full_inspire_click"
    /**
     * Count keys come in show, request and response triples, one triple for banners and one for
     * feeds.
     */
    const val KEY_BANNER_SHOW_COUNT = "banner_show_count"
    const val KEY_BANNER_REQUEST_COUNT = "banner_request_count"
    const val KEY_BANNER_RESPONSE_COUNT = "banner_response_count"
    const val KEY_FEED_SHOW_COUNT = "feed_show_count"
    const val KEY_FEED_REQUEST_COUNT = "feed_request_count"
    const val KEY_FEED_RESPONSE_COUNT = "feed_response_count"

    const val KEY_LAST_READ_EXIT_INTERSTITIAL_SHOW_TIMESTAMP = "last_read_exit_interstitial_show_timestamp"

    const val KEY_AD_EXPOSURE_ONLY_ONE_DATE = "ad_exposure_only_one_date"

    const val EVENT_WELCOME_ON_CREATE = "event_welcome_on_create"
    const val EVENT_WELCOME_ON_RESUME = "event_welcome_on_resume"
    const val EVENT_WELCOME_ON_PAUSE = "event_welcome_on_pause"
    const val EVENT_REQUEST_WAKE_UP_SPLASH = "event_request_wake_up_splash"
    const val EVENT_REQUEST_LOADING_SPLASH = "event_request_loading_splash"

    const val EVENT_APP_ON_CREATE = "event_app_on_create"
    /**
     * This value uses an "ft_" prefix rather than "event_".
     */
    const val EVENT_REPORT_ERROR = "ft_report_error"

    /**
     * Holds the same string as NIGHT_MODE below, so both constants address the same entry wherever
     * keys are compared by value.
     */
    const val KEY_NIGHT_MODE = "night_mode"

    const val KEY_QQ_GROUP_KEY = "qq_group_key"
    const val KEY_QQ_GROUP_NUMBER = "qq_group_number"

    /**
     * 是否处于夜间模式
     */
    const val NIGHT_MODE = "night_mode"

    /**
     * 书架是否为网格模式
     */
    const val GRID_MODE = "grid_mode"

    /**
     * 是否处于静默用户
     */
    const val EVENT_ISOLATED_USER = "isolated_user"
}
