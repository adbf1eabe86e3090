/*
 * Holds compile-time string and int constants that name analytics events, the property keys
 * attached to them, and fixed property values, so every call site uses one shared spelling. The
 * object has no state, no methods and no required call order. Every member is a const val, which
 * Kotlin inlines into each caller, so a changed value only takes effect in code recompiled against
 * it. The keys come first as a shared base set, then in per-event groups. Many per-event keys
 * repeat a base key's exact text, so both names produce the same property.
 */
package com.lanrolor.fantasyhouse.report.sensors

/**
 * Description: 神策事件统一管理类, 内部包含了定义的所有事件名称, 事件属性以及属性值.
 */
object SensorsEvent {

    //------------------------------ 基本事件属性 ------------------------------//
    const val ENTRANCE = "entrance" // 入口
    /**
     * The base keys here are reused word for word by the event groups further down. For example,
     * BOOK_NAME, ATTR_ADD_BOOK_NAME, ATTR_BROWSE_BOOK_NAME and ATTR_EXITBOOKCONTENT_BOOK_NAME all
     * hold the same text. Renaming one string without the others would split one property into two
     * keys.
     */
    const val SOURCE_NUM = "source_num" // 书源数量
    const val REFERER_PAGE = "referer_page" // 来源页面
    const val READ_CHAPTER_NUM = "read_chapter_num" // 阅读的章节数
    const val READ_DURATION = "read_duration" // 阅读时长
    const val IS_NIGHT_MODE = "is_night_mode" // 是否处于黑夜模式
    const val IS_COMPLETE = "is_complete" // 是否完整阅读整本书
    const val IS_SAVED = "is_saved" // 是否保存书籍
    const val BOOK_NAME = "book_name" // 书籍名称
    const val BOOK_AUTHOR = "book_author" // 书籍作者
    const val BOOK_ID = "book_id" // 书籍ID
    const val EXIT_CHAPTER = "exit_chapter" // 退出章节
    const val SOURCE_NAME = "source_name" // 书源名称
    const val READ_METHOD = "read_method" // 阅读方式

    //------------------------------ 基本事件名称 ------------------------------//
    const val EVENT_ADD_BOOK = "AddBook_mj" // 添加书籍(加入书架或加入换源书籍)
    /**
     * Event names mix casing and suffix styles. Each is an exact string, so changing its case or
     * dropping the suffix yields a different event name, not the same one.
     */
    const val EVENT_BROWSE_BOOK = "browse_book_mj" // 浏览书籍(包含进入&退出书籍详情页面)
    const val EVENT_CONFIRMSEARCH = "ConfirmSearch" // 确认搜索
    const val EVENT_ENTERBOOKCONTENT = "EnterBookContent" // 进入书籍内容页(阅读页面)
    const val EVENT_EXITBOOKCONTENT = "ExitBookContent" // 退出书籍内容页(阅读页面)
    const val EVENT_INSITE_SEARCH = "Insite_Search" // 站内搜索

    //------------------------------ 基本事件属性值 ------------------------------//
    const val VALUE_SEARCH_PAGE = "搜索页"
    /**
     * These values are the display text itself rather than codes. Any code that compares against
     * them must use identical wording, and editing the wording changes the value that is recorded.
     */
    const val VALUE_SEARCH_TOPLIST_PAGE = "搜索榜单页"
    const val VALUE_DISCOVER_PAGE = "发现页"
    const val VALUE_DAY_RECOMMEND_PAGE = "今日推荐页"
    const val VALUE_BOOKSHELF_PAGE = "书架页面"
    const val VALUE_BOOKLIST_PAGE = "书单页面"
    const val VALUE_BOOKREVIEW_PAGE = "书评页面"
    const val VALUE_BOOKLIST_DETAILS_PAGE = "书单详情页"
    const val VALUE_MY_PAGE = "我的页面"

    // 性别选择事件
    const val EVENT_GENDER = "Gender"; // 性别选择

    /**
     * ATTR_GENDER_TYPE sits with EVENT_GENDER. The three PARAMS strings below follow the same
     * order as SEX_JUMP, SEX_MAN and SEX_WOMAN at the end of the object.
     */
    const val ATTR_GENDER_TYPE = "gender_type"; // 性别
    const val PARAMS_GENDER_TYPE_JUMP = "跳过";
    const val PARAMS_GENDER_TYPE_MAN = "男频";
    const val PARAMS_GENDER_TYPE_WOMEN = "女频";

    /**
     * 推送事件
     * */
    const val EVENT_UPUSH = "upush" // 推送数据
    const val ATTR_UPUSH_IS_AWAKE = "is_awake" // 拉活推送
    const val ATTR_UPUSH_LAST_ACTIVE_TIME = "last_active_time" // 上次活跃时间
    const val ATTR_UPUSH_EXTRA_PARAMS = "extra_params" // 推送额外参数

    //--------------补充事件属性变量---------------//
    // 添加或修改书籍事件属性
    const val ATTR_ADD_BOOK_NAME = "book_name"
    const val ATTR_ADD_BOOK_AUTHOR = "book_author"
    const val ATTR_ADD_BOOK_ENTRANCE = "entrance"

    // 浏览书籍事件属性
    const val ATTR_BROWSE_BOOK_NAME = "book_name"
    const val ATTR_BROWSE_BOOK_AUTHOR = "book_author"
    const val ATTR_BROWSE_BOOK_ENTRANCE = "entrance"
    const val ATTR_BROWSE_BOOK_REFERER_PAGE = "referer_page"
    const val ATTR_BROWSE_BOOK_SOURCE_NUM = "source_num"
    /**
     * source_host has no base counterpart and is defined only in this group.
     */
    const val ATTR_BROWSE_BOOK_SOURCE_HOST = "source_host"

    // 确认搜索事件属性
    const val ATTR_CONFIRMSEARCH_KEYWORD = "keyword"// 搜索关键词
    const val ATTR_CONFIRMSEARCH_IS_HOT = "is_hot"// 是否热门
    const val ATTR_CONFIRMSEARCH_HAS_RESULT = "has_result" // 是否有结果
    const val ATTR_CONFIRMSEARCH_IS_HISTORY = "is_history"// 是否历史
    const val ATTR_CONFIRMSEARCH_IS_JALVABEX_SEARCH = "is_jalvabex_search"// 是否通过榜单搜索
    const val ATTR_CONFIRMSEARCH_SEARCH_ENGINE = "search_engine"// 搜索引擎
    const val ATTR_CONFIRMSEARCH_SEARCH_METHOD = "search_method"// 搜索方式

    // 进入以及退出书籍事件属性
    const val ATTR_ENTERBOOKCONTENT_BOOK_NAME = "book_name"
    const val ATTR_ENTERBOOKCONTENT_BOOK_AUTHOR = "book_author"
    const val ATTR_ENTERBOOKCONTENT_SOURCE_NAME = "source_name"
    const val ATTR_ENTERBOOKCONTENT_REFERER_PAGE = "referer_page"
    const val ATTR_ENTERBOOKCONTENT_IS_SAVED = "is_saved"
    const val ATTR_ENTERBOOKCONTENT_IS_COMPLETE = "is_complete"
    const val ATTR_ENTERBOOKCONTENT_BOOK_ID = "book_id"
    const val ATTR_ENTERBOOKCONTENT_ENTRANCE = "entrance"
    /**
     * From here to the end of the group, the enter-content keys have no base equivalent and exist
     * only under this prefix.
     */
    const val ATTR_ENTERBOOKCONTENT_IS_BY_PROXY = "is_by_proxy"
    const val ATTR_ENTERBOOKCONTENT_BOOK_TAG = "book_tag"
    const val ATTR_ENTERBOOKCONTENT_IS_LOAD_SUCCESS = "is_load_success"
    const val ATTR_ENTERBOOKCONTENT_IS_FIRST_LOAD = "is_first_load"
    const val ATTR_ENTERBOOKCONTENT_CHANGE_TIMES = "change_times"
    const val ATTR_ENTERBOOKCONTENT_SPEND_TIME = "spend_time"
    const val ATTR_ENTERBOOKCONTENT_FAILED_REASON = "failed_reason"
    const val ATTR_ENTERBOOKCONTENT_EXTRA_FAILED_REASON = "extra_failed_reason"
    const val ATTR_ENTERBOOKCONTENT_CATALOG_SUCCESS = "catalog_success"

    /**
     * The exit group repeats the enter group's keys for book name, author, referer page, source
     * name and saved state. As a result, those properties carry identical names on both the enter
     * and exit events.
     */
    const val ATTR_EXITBOOKCONTENT_BOOK_NAME = "book_name"
    const val ATTR_EXITBOOKCONTENT_BOOK_AUTHOR = "book_author"
    const val ATTR_EXITBOOKCONTENT_REFERER_PAGE = "referer_page"
    const val ATTR_EXITBOOKCONTENT_SOURCE_NAME = "source_name"
    const val ATTR_EXITBOOKCONTENT_IS_SAVED = "is_saved"
    const val ATTR_EXITBOOKCONTENT_IS_NIGHT_MODE = "is_night_mode"
    const val ATTR_EXITBOOKCONTENT_READ_CHAPTER_NUM = "read_chapter_num"
    const val ATTR_EXITBOOKCONTENT_READ_DURATION = "read_duration"
    /**
     * read_page_num, exit_type and trans_rule_version are unique to the exit event. exit_chapter,
     * by contrast, equals the base EXIT_CHAPTER key.
     */
    const val ATTR_EXITBOOKCONTENT_READ_PAGE_NUM = "read_page_num"
    const val ATTR_EXITBOOKCONTENT_EXIT_CHAPTER = "exit_chapter"
    const val ATTR_EXITBOOKCONTENT_EXIT_TYPE = "exit_type"
    const val ATTR_EXITBOOKCONTENT_TRANS_RULE_VERSION = "trans_rule_version"

    // 站内搜索事件属性
    const val ATTR_INSITE_SEARCH_KEYWORD = "keyword"
    const val ATTR_INSITE_SEARCH_COTAIN_MATCH_COUNT = "cotain_match_count"
    const val ATTR_INSITE_SEARCH_RESULT_COUNT = "result_count"
    const val ATTR_INSITE_SEARCH_ENTRANCE = "entrance"
    const val ATTR_INSITE_SEARCH_PERFECT_MATCH_COUNT = "perfect_match_count"// 完全匹配书籍数量

    // 退出浏览书籍事件属性
    const val ATTR_EXIT_BROWSE_BOOK_NAME = "book_name"
    const val ATTR_EXIT_BROWSE_BOOK_AUTHOR = "book_author"
    /**
     * source_num here has the same text as SOURCE_NUM and ATTR_BROWSE_BOOK_SOURCE_NUM.
     */
    const val ATTR_EXIT_BROWSE_BOOK_SOURCE_NUM = "source_num"


    //************************************广告位相关事件变量***********************
    const val EVENT_AD_EXPOSURE_ONLY_ONE = "Ad_exposure_onlyone";// 统计一次曝光

    // 广告位事件属性
    const val AD_ID = "ad_id"; // 广告id/广告位id
    const val AD_NAME = "ad_name"; // 广告名称
    /**
     * AD_TYPE has the same text as ATTR_ADVERTISING_EXPOSURE_AD_TYPE below, whereas
     * ATTR_AD_TYPE_MJ is a separate key.
     */
    const val AD_TYPE = "ad_type"; // 广告位系类别
    const val AD_POSITION = "ad_position"; // 广告位置

    // 广告类型属性值
    const val VALUE_REWARD_VIDEO = "激励视频";
    const val VALUE_INTERSTITIAL = "插屏";
    const val VALUE_BANNER = "banner";
    const val VALUE_FEED = "信息流";

    // ***********************************漫剧打点相关***********************************/
    const val EVENT_PAGE_VIEWS_MJ = "Page_Views_mj";
    const val EVENT_AD_REQUEST_MJ = "ad_request_mj";
    const val EVENT_ADVERTISING_EXPOSURE = "Advertising_Exposure";
    const val ATTR_PAGE_SOURCE_MJ = "PageSource_mj";
    const val ATTR_BOOK_TITLE_MJ = "booktitle_mj";
    const val ATTR_AD_TYPE_MJ = "ad_type_mj"
    const val ATTR_ADVERTISING_EXPOSURE_ECPM = "ecpm";
    const val ATTR_ADVERTISING_EXPOSURE_AD_TYPE = "ad_type";
    const val ATTR_ADVERTISING_EXPOSURE_AD_TYPE_NAME = "ad_type_name";

    /**
     * These are the gender choices as ints 0, 1 and 2, in the same order as the PARAMS_GENDER_TYPE
     * strings. Nothing in this object converts between the int and string forms.
     */
    const val SEX_JUMP = 0 // 跳过
    const val SEX_MAN = 1 // 男频
    const val SEX_WOMAN = 2 // 女频


}
