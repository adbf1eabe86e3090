/*
 * Names analytics events and the property keys sent with them, grouped under each event: in-site
 * search, opening book details, ad exposure, the once-per-day ad exposure and push. All values are
 * compile-time string constants, so changing a value changes the name that gets reported, not just
 * the code.
 */
package com.aldenex.common.constant

/**
 * 神策数据分析事件
 */
object SensorsEvent {
    /**
     * 进入搜索
     */
    const val EVENT_INSITE_SEARCH = "Insite_Search"

    /**
     * Property keys for the search event; ATTR_INSITE_SEARCH_ENTRANCE has the same value
     * "entrance" as the book-detail entrance key, so both fill one property name.
     */
    const val ATTR_INSITE_SEARCH_KEYWORD = "keyword"
    const val ATTR_INSITE_SEARCH_RESULT_COUNT = "result_count"
    const val ATTR_INSITE_SEARCH_PERFECT_MATCH_COUNT = "perfect_match_count"
    const val ATTR_INSITE_SEARCH_COTAIN_MATCH_COUNT = "cotain_match_count"
    const val ATTR_INSITE_SEARCH_ENTRANCE = "entrance"

    /**
     * 进入书籍详情
     */
    const val EVENT_ENTERBOOKCONTENT = "EnterBookContent"

    const val ATTR_ENTERBOOKCONTENT_BOOK_NAME = "book_name"
    const val ATTR_ENTERBOOKCONTENT_BOOK_AUTHOR = "book_author"
    const val ATTR_ENTERBOOKCONTENT_BOOK_TAG = "book_tag"
    const val ATTR_ENTERBOOKCONTENT_BOOK_ID = "book_id"
    const val ATTR_ENTERBOOKCONTENT_ENTRANCE = "entrance"
    const val ATTR_ENTERBOOKCONTENT_REFERER_PAGE = "referer_page"
    const val ATTR_ENTERBOOKCONTENT_IS_FIRST_LOAD = "is_first_load"
    const val ATTR_ENTERBOOKCONTENT_IS_LOAD_SUCCESS = "is_load_success"
    const val ATTR_ENTERBOOKCONTENT_FAILED_REASON = "failed_reason"
    const val ATTR_ENTERBOOKCONTENT_EXTRA_FAILED_REASON = "extra_failed_reason"
    const val ATTR_ENTERBOOKCONTENT_CATALOG_SUCCESS = "catalog_success"
    const val ATTR_ENTERBOOKCONTENT_CHANGE_TIMES = "change_times"
    const val ATTR_ENTERBOOKCONTENT_IS_SAVED = "is_saved"
    const val ATTR_ENTERBOOKCONTENT_IS_COMPLETE = "is_complete"
    const val ATTR_ENTERBOOKCONTENT_IS_BY_PROXY = "is_by_proxy"
    const val ATTR_ENTERBOOKCONTENT_SOURCE_NAME="source_name"

    /**
     * 广告曝光
     */
    const val EVENT_ADVERTISING_EXPOSURE = "Advertising_Exposure"

    /**
     * Property keys sent with the ad exposure event: the ad type, its display name and the ecpm
     * figure.
     */
    const val ATTR_ADVERTISING_EXPOSURE_AD_TYPE = "ad_type"
    const val ATTR_ADVERTISING_EXPOSURE_AD_TYPE_NAME = "ad_type_name"
    const val ATTR_ADVERTISING_EXPOSURE_ECPM = "ecpm"


    /**
     * 当日第一次曝光上报广告
     */
    const val EVENT_AD_EXPOSURE_ONLY_ONE = "Ad_exposure_onlyone"

    /**
     * upush事件
     */
    const val EVENT_UPUSH="upush"
    /**
     * The value equals Keys.LAST_ACTIVE_TIME, so the stored setting and the reported push property
     * share one name.
     */
    const val ATTR_UPUSH_LAST_ACTIVE_TIME = "last_active_time"
    const val ATTR_UPUSH_IS_AWAKE = "is_awake"
    const val ATTR_UPUSH_EXTRA_PARAMS = "extra_params"


    /**
     * Unprefixed keys; several repeat values of the EnterBookContent keys, e.g. BOOK_NAME and
     * ATTR_ENTERBOOKCONTENT_BOOK_NAME are both "book_name", so either constant sets the same
     * property, while reading keys such as READ_DURATION appear nowhere else here.
     */
    const val BOOK_NAME="book_name"
    const val BOOK_AUTHOR="book_author"
    const val BOOK_ID="book_id"
    const val ENTRANCE="entrance"
    const val REFERER_PAGE="referer_page"
    const val IS_COMPLETE="is_complete"
    const val IS_SAVED="is_saved"
    const val SOURCE_NUM="source_num"
    const val SOURCE_NAME="source_name"
    const val READ_METHOD="read_method"
    const val IS_NIGHT_MODE="is_night_mode"
    const val EXIT_CHAPTER="exit_chapter"
    const val READ_DURATION="read_duration"
    const val READ_CHAPTER_NUM="read_chapter_num"
}
