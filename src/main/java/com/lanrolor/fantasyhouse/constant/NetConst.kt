package com.lanrolor.fantasyhouse.constant

import rxhttp.wrapper.annotation.Domain

/**
 * Endpoint paths are relative and begin with a module segment, "/jalvabex" or "/fantuanbbs".
 */
object NetConst {
    const val INTERFACE_CODE = 12

    /**
     * 正式环境域名
     */
    @Domain(name = "QiniuDomain")
    const val QINIU_HOST_ONLINE = "https://dl.reader.example"

    /**
     * 发现页 -> 出版 -> 书单
     */
    const val COMMUNITY_BOOK_LIST = "/fantuanbbs/booklist/getList"

    /**
     * 发现页 -> 出版 -> 分类列表
     */
    const val CLASSIFICATION_LIST = "/jalvabex/classification/classificationlist"

    /**
     * 发现页 -> 出版 -> 分类列表 -> 分类书列表
     */
    const val CLASSIFICATION_BOOK_LIST = "/jalvabex/classification/booklist"

    /**
     * 书单详情
     */
    const val COMMUNITY_BOOK_LIST_DETAILS = "/fantuanbbs/booklist/detailList"

    const val GET_ALL_BOOK = "/jalvabex/bookcasedevice/getAllBook"

    /**
     * 删除
     */
    const val DEL_BOOK = "/jalvabex/bookcasedevice/delBook"

    /**
     * 全量更新
     */
    const val UPLOAD_ALL = "/jalvabex/bookcasedevice/uploadAll"

    const val COMMUNITY_BOOK_REVIEW = "/fantuanbbs/comment/allList"

    /**
     * 获取某个用户对某本书的点评
     */
    const val COMMUNITY_USER_BOOK_REVIEW = "/fantuanbbs/comment/serchCommentByBookid"

    /**
     * 获取书籍详情接口
     */
    const val BOOK_DETAILS = "/fantuan/book/bookDetailsV2"

    /**
     * 书籍点评（书籍评论）&& 推荐书籍
     */
    const val COMMENT_AND_PUSH_BOOK = "/fantuanbbs/book/bookCommentAndPushBookV2"

    /**
     * 推荐相关 - 获取书籍相关推荐和书籍点评
     */
    const val PUSH_ABOUT_BOOK = "/fantuanbbs/push/pushAboutBookV2"

    const val UPLOAD_ACTIVE_TIME = "/jalvabex/active/uploadActiveTime"

    /**
     * 更新用户推送Token
     */
    const val UPDATE_PUSH_TOKEN = "/jalvabex/device/updatePushToken"

    /**
     * 获取书源链接
     */
    const val SOURCE_ONLINE_URL = "/jalvabex/rule_v2/getRuleUrl"

    /**
     * 获取用户是否屏蔽广告
     */
    const val GET_SHIELD_APP_AD_STATE = "/fantuanbbs/shield/getShieldAppAdState"

    /**
     * 获取应用安装推荐书籍
     */
    const val APP_INSTALL_PUSH_BOOKS = "/jalvabex/book/recommendDefault"

    /**
     * 获取屏蔽区域列表
     */
    const val GET_SHIELD_AREA_LIST = "/fantuanbbs/shield/getShieldAreaList"

    const val GET_SENSORS_POINT_INFO = "/fantuanbbs/waterfallAd/getSensorsPointInfo"

    /**
     * 广告策略详情
     */
    const val AD_STRATEGY_URL = "/fantuan/advertisement/getAdConfigV2"

    /**
     * 获取书架推荐书籍
     */
    const val BOOKSHELF_PUSH_BOOKS = "/jalvabex/book/recommendBookshelf"

    /**
     * 获取社区群
     */
    const val GET_COMMUNITY_GROUP = "/fantuanbbs/userGroup/getCommunityGroup"

    const val TAG = "FT_HTTP"

    private const val apiHost = "api.reader.example"
    private const val reportHost = "report.reader.example"
    /**
     * Scheme and host are joined in string templates; because every operand is const, the result
     * is still a compile-time constant.
     */
    private const val apiHttpUrl = "http://$apiHost"
    private const val reportHttpUrl = "http://$reportHost"
    private const val devHost = "192.168.31.246"
    private const val devHttpUrl = "http://${devHost}"
    private const val devSocketAddress = "${devHost}:5222"
    /**
     * Host and port are held in one "host:port" string with no scheme, unlike the HTTP base URLs.
     */
    private const val remoteUdpAddress = "udp.reader.example:5222"
    private const val jalvabexModule = "jalvabex"
    private const val jalvabexBbsModule = "fantuanbbs"
    private const val reportModule = "report"

    /**
     * Public non-const views of addresses whose underlying constants are private.
     */
    val FT_UDP = remoteUdpAddress
    val FT_URL = apiHttpUrl
    val FT_REPORT_URL = reportHttpUrl
    val MODEL_HOSTS = mapOf(
        jalvabexModule to setOf(
            apiHttpUrl
        ),
        reportModule to setOf(
            reportHttpUrl
        ),
    )
}
