/*
 * Fetches book recommendations, rule source lists, community reviews and book lists, and
 * classification data from a remote service, and reports bookshelf contents, push tokens and
 * activity back to it. Each method builds a request on the shared FtHttpConnector.instance with
 * postJson or get, adds parameters with add, and runs it. Most fetches read the body as a String
 * through toFtResponse, check it with isJsonObject or isJsonArray, and parse it with the shared
 * GSON and a TypeToken. A parse exception is printed and turned into null, which the caller gets
 * as null, an empty list or a default value. The object keeps no mutable state besides the
 * constant TAG, so calls do not depend on one another's order.
 */
package com.lanrolor.fantasyhouse.help.http.provider

import com.zalrelin.fantasyhttpwrap.FtHttpConnector
import com.zalrelin.fantasyhttpwrap.mapping.FtHttpResult
import com.zalrelin.fantasyhttpwrap.toClass
import com.zalrelin.fantasyhttpwrap.toFtResponse
import com.zalrelin.fantasyhttpwrap.toStr
import com.jalvabex.baselib.utils.LogUtils
import com.jalvabex.common.location.isolate.mapping.GetShieldAppAdStateResult
import com.jalvabex.common.location.isolate.mapping.ShieldingAreaCityResult
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lanrolor.fantasyhouse.bookshelf.book.mapping.GetCommentAndPushBookResult
import com.lanrolor.fantasyhouse.bookshelf.book.mapping.GetPushAboutBookResult
import com.lanrolor.fantasyhouse.bookshelf.book.mapping.GetPushBookResult
import com.lanrolor.fantasyhouse.bookshelf.book.mapping.PushBook
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.help.http.provider.mapping.BookDetailData
import com.lanrolor.fantasyhouse.help.http.provider.mapping.RuleVersion
import com.lanrolor.fantasyhouse.mapping.QQGroupInfo
import com.lanrolor.fantasyhouse.mapping.SensorsPointInfo
import com.lanrolor.fantasyhouse.ui.book.toplist.data.TagBookResult
import com.lanrolor.fantasyhouse.ui.book.toplist.data.TagDatesWithGender
import com.lanrolor.fantasyhouse.ui.main.community.data.BookListDetailsResult
import com.lanrolor.fantasyhouse.ui.main.community.data.BookListResult
import com.lanrolor.fantasyhouse.ui.main.community.data.BookReview
import com.lanrolor.fantasyhouse.ui.main.community.data.Page
import com.lanrolor.fantasyhouse.ui.main.community.data.UserBookReview
import com.lanrolor.fantasyhouse.utils.DateUtils
import com.lanrolor.fantasyhouse.utils.GSON
import com.lanrolor.fantasyhouse.utils.isJsonArray
import com.lanrolor.fantasyhouse.utils.isJsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object NetDataProvider {

    /**
     * Log tag used by delBook, uploadBook and updateActiveTime when they log the raw server reply.
     */
    private const val TAG = "NetDataProvider"

    /**
     * Looks a book up by name and author with an empty bookid and returns bookInfo.bookid from the
     * decoded BookDetailData; null when the response, bookInfo or bookid is missing.
     */
    suspend fun getBookId(bookName: String, bookAuthor: String): String? {
        return FtHttpConnector.instance.postJson(
            "/fantuan/book/bookDetailsV2"
        ).add("bookid", "")
            .add("bookName", bookName)
            .add("author", bookAuthor)
            .toFtResponse(BookDetailData::class.java)?.bookInfo?.bookid
    }

    /**
     * pageNum is sent under the key bookChannel; the result is getPushBookInfoListV2() of the
     * parsed object, or an empty list when the body is null, not a JSON object, or fails to parse.
     */
    suspend fun getCommentAndPushBook(
        pageNum: Int, bookName: String, bookAuthor: String = ""
    ): List<PushBook> {
        return FtHttpConnector.instance.postJson(
            "/fantuanbbs/book/bookCommentAndPushBookV2"
        ).add("bookName", bookName)
            .add("bookAuthor", bookAuthor)
            .add("bookChannel", pageNum)
            .toFtResponse(String::class.java)?.let {
                // The object check keeps GSON from being handed an array or plain text; such a
                // body yields null and so an empty list.
                if (it.isJsonObject()) {
                    try {
                        GSON.fromJson<GetCommentAndPushBookResult>(
                            it, object : TypeToken<GetCommentAndPushBookResult>() {}.type
                        )
                    } catch (e: Exception) {
                        // Parse errors are printed and swallowed here, so callers only ever see an
                        // empty list, never the exception.
                        e.printStackTrace()
                        null
                    }
                } else null
            }?.getPushBookInfoListV2() ?: emptyList()
    }

    /**
     * Same parsing as getCommentAndPushBook but takes the list through getList(); pageNum again
     * goes out as bookChannel.
     */
    suspend fun getBookshelfPushBooks(pageNum: Int, isRefresh: Boolean = false): List<PushBook> {
        val re = FtHttpConnector.instance.postJson(
            "/jalvabex/book/recommendBookshelf"
        ).add("bookChannel", pageNum)
        // Refresh passes a cache time of 0; otherwise 24 * 60 * 60 * 1000 = 86,400,000, one day if
        // read as milliseconds.
        if (isRefresh) re.cacheTime(0L) else re.cacheTime(24 * 60 * 60 * 1000L)
        return re.toFtResponse(String::class.java)?.let {
            if (it.isJsonObject()) {
                try {
                    GSON.fromJson<GetPushBookResult>(
                        it,
                        object : TypeToken<GetPushBookResult>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
        }?.getList() ?: emptyList()
    }

    /**
     * Same request shape and parsing as getBookshelfPushBooks, against a different endpoint and
     * with no cache time set.
     */
    suspend fun getAppInstallPushBooks(pageNum: Int): List<PushBook> {
        return FtHttpConnector.instance.postJson(
            "/jalvabex/book/recommendDefault"
        ).add("bookChannel", pageNum).toFtResponse(String::class.java)?.let {
            if (it.isJsonObject()) {
                try {
                    GSON.fromJson<GetPushBookResult>(
                        it,
                        object : TypeToken<GetPushBookResult>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
        }?.getList() ?: emptyList()
    }

    /**
     * sex is sent as an Int; the list comes from getPushBookV2() of the parsed result, falling
     * back to an empty list.
     */
    suspend fun getPushAboutBook(sex: Int): List<PushBook> {
        return FtHttpConnector.instance.postJson(
            "/fantuanbbs/push/pushAboutBookV2"
        )
            .add("sex", sex)
            .toFtResponse(String::class.java)?.let {
                if (it.isJsonObject()) {
                    try {
                        GSON.fromJson<GetPushAboutBookResult>(
                            it,
                            object : TypeToken<GetPushAboutBookResult>() {}.type
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else null
            }?.getPushBookV2() ?: emptyList()
    }

    /**
     * GET with connect timeout 3000 and read timeout 6000; the body must be a JSON array, and
     * failure returns null rather than an empty list, so callers must handle null.
     */
    suspend fun getSourceUrlList(): List<RuleVersion>? {
        return FtHttpConnector.instance.get("/jalvabex/rule_v2/getRuleUrl")
            .connectTimeout(3000)
            .readTimeout(6000)
            .toFtResponse(String::class.java)?.let {
                if (it.isJsonArray()) {
                    try {
                        GSON.fromJson<List<RuleVersion>>(
                            it,
                            object : TypeToken<List<RuleVersion>>() {}.type
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else null
            }

    }

    /**
     * Returns shieldAppAdState, or 0 when the request, the object check or parsing fails, so a
     * failure is indistinguishable from a server value of 0.
     */
    suspend fun getShieldAppAdState(): Int {
        return FtHttpConnector.instance.postJson(
            "/fantuanbbs/shield/getShieldAppAdState"
        ).toFtResponse(String::class.java)?.let {
            if (it.isJsonObject()) {
                try {
                    GSON.fromJson<GetShieldAppAdStateResult>(
                        it,
                        object : TypeToken<GetShieldAppAdStateResult>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
        }?.shieldAppAdState ?: 0
    }


    /**
     * Unlike the other fetches, this decodes straight into SensorsPointInfo through toFtResponse,
     * with no isJsonObject check or local try/catch.
     */
    suspend fun getSensorsPointInfo(): SensorsPointInfo? {
        return FtHttpConnector.instance.postJson(
            "/fantuanbbs/waterfallAd/getSensorsPointInfo"
        ).toFtResponse(SensorsPointInfo::class.java)
    }

    /**
     * 获取社区群信息
     */
    suspend fun getCommunityGroup(): QQGroupInfo? {
        // The body must be a JSON object; anything else or a parse error gives null.
        return FtHttpConnector.instance.postJson(
            "/fantuanbbs/userGroup/getCommunityGroup"
        ).toFtResponse(String::class.java)?.let {
            if (it.isJsonObject()) {
                try {
                    GSON.fromJson<QQGroupInfo>(
                        it,
                        object : TypeToken<QQGroupInfo>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
        }

    }


    /**
     * 获取社区的书评列表
     */
    suspend fun getCommunityBookReview(
        type: Int,
        pageSize: Int,
        pageNum: Int,
        index: Int
    ): List<BookReview> {
        // The only fetch that throws: a null response, a non-array body or a parse error all end
        // in a RuntimeException with no message, so callers must catch it.
        return FtHttpConnector.instance.get("/fantuanbbs/comment/allList")
            .add("type", type)
            .add("pageSize", pageSize)
            .add("pageNum", pageNum)
            .add("index", index)
            .toFtResponse(String::class.java)?.let {
                if (it.isJsonArray()) {
                    try {
                        GSON.fromJson<List<BookReview>>(
                            it,
                            object : TypeToken<List<BookReview>>() {}.type
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else null
            }
            ?: throw RuntimeException()
    }


    /**
     * 获取社区的评论列表
     */
    suspend fun getCommunityUserBookReview(
        bookId: String,
        index: Int,
        pageSize: Int
    ): List<UserBookReview>? {
        // The page-size key here is lowercase pagesize; keys differ per endpoint and must match
        // what the server expects.
        return FtHttpConnector.instance.get("/fantuanbbs/comment/serchCommentByBookid")
            .add("bookid", bookId)
            .add("index", index)
            .add("pagesize", pageSize)
            .toFtResponse(String::class.java)?.let {
                if (it.isJsonArray()) {
                    try {
                        GSON.fromJson<List<UserBookReview>>(
                            it,
                            object : TypeToken<List<UserBookReview>>() {}.type
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else null
            }
    }

    suspend fun getCommunityBookList(
        pagesize: Int,
        booklistid: Int,
        type: Int,
        booklistTypeid: Int,
        sortid: Int,
        getType: Int,
        pagenum: Int,
        typeid: Int
    ): BookListResult? {
        // All eight Ints are sent as given under their own lowercase or mixed-case keys; the body
        // must be a JSON object, otherwise null is returned.
        return FtHttpConnector.instance.postJson("/fantuanbbs/booklist/getList")
            .add("pagesize", pagesize)
            .add("booklistid", booklistid)
            .add("type", type)
            .add("booklistTypeid", booklistTypeid)
            .add("sortid", sortid)
            .add("getType", getType)
            .add("pagenum", pagenum)
            .add("typeid", typeid)
            .toFtResponse(String::class.java)?.let {
                if (it.isJsonObject()) {
                    try {
                        GSON.fromJson<BookListResult>(
                            it,
                            object : TypeToken<BookListResult>() {}.type
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else null
            }
    }

    suspend fun getCommunityBookListDetails(
        booklistid: Int,
        page: Page,
    ): BookListDetailsResult? {
        // The Page object is passed to add as a whole; how it is serialised is left to
        // FtHttpConnector.
        return FtHttpConnector.instance.postJson("/fantuanbbs/booklist/detailList")
            .add("booklistid", booklistid)
            .add("page", page)
            .toFtResponse(String::class.java)?.let {
                if (it.isJsonObject()) {
                    try {
                        GSON.fromJson<BookListDetailsResult>(
                            it,
                            object : TypeToken<BookListDetailsResult>() {}.type
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else null
            }
    }

    suspend fun getClassificationList(): List<TagDatesWithGender>? {
        // Sends no parameters; the body must be a JSON array of TagDatesWithGender, otherwise
        // null.
        return FtHttpConnector.instance.postJson("/jalvabex/classification/classificationlist")
            .toFtResponse(String::class.java)?.let {
                if (it.isJsonArray()) {
                    try {
                        GSON.fromJson<List<TagDatesWithGender>>(
                            it,
                            object : TypeToken<List<TagDatesWithGender>>() {}.type
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else null
            }
    }

    suspend fun getClassificationBookList(
        classificationId: String,
        pageNum: Int,
        pageSize: Int
    ): TagBookResult? {
        // classificationId goes out under the lowercase key classificationid, pageNum and pageSize
        // keep their casing.
        return FtHttpConnector.instance.postJson("/jalvabex/classification/booklist")
            .add("classificationid", classificationId)
            .add("pageNum", pageNum)
            .add("pageSize", pageSize)
            .toFtResponse(String::class.java)?.let {
                if (it.isJsonObject()) {
                    try {
                        GSON.fromJson<TagBookResult>(
                            it,
                            object : TypeToken<TagBookResult>() {}.type
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else null
            }
    }

    // ====== 删除用户上报的书籍
    suspend fun delBook(delAll: Boolean = false, vararg books: Book) {
        // The array is put into a map and sent with addAll so it travels as the nested value of
        // bookcaseInfoList.
        val map = mutableMapOf<String, Any>()
        val array = JsonArray()
        // Each book contributes only its name and author; with no books an empty array is sent,
        // alongside the delAll flag.
        books.forEach {
            val obj = JsonObject()
            obj.addProperty("bookName", it.name)
            obj.addProperty("author", it.author)
            array.add(obj)
        }
        map["bookcaseInfoList"] = array
        // toStr returns the raw reply, which is only logged, so a failed delete never reaches the
        // caller.
        val result = FtHttpConnector.instance.postJson("/jalvabex/bookcasedevice/delBook")
            .add("delAll", delAll)
            .addAll(map)
            .toStr()
        LogUtils.i(TAG, "删除书籍toFtResponse=$result")
    }

    // ====== 上报用户书籍
    suspend fun uploadBook(vararg books: Book) {
        // The JSON array is built inside withContext(Dispatchers.IO), then the request is sent
        // after it returns.
        val jsonArr = withContext(Dispatchers.IO) {
            val array = JsonArray()
            books.forEach {
                val obj = JsonObject()
                obj.addProperty("bookName", it.name)
                obj.addProperty("author", it.author)
                // origin carries bookUrl, lastReadChapter carries durChapterTitle and readTime
                // carries durChapterTime, in addition to name and author.
                obj.addProperty("origin", it.bookUrl)
                obj.addProperty("chapterCount", it.totalChapterNum)
                obj.addProperty("lastReadChapter", it.durChapterTitle)
                obj.addProperty("readTime", it.durChapterTime)
                array.add(obj)
            }
            array
        }
        val map = mutableMapOf<String, Any>()
        map["bookcaseInfoList"] = jsonArr
        // The reply is only logged; the method returns nothing, so callers cannot tell whether the
        // upload succeeded.
        val result = FtHttpConnector.instance.postJson("/jalvabex/bookcasedevice/uploadAll")
            .addAll(map)
            .toStr()
        LogUtils.i(TAG, "上传书籍 toFtResponse=$result")
    }

    // ====== 更新用户UMeng Push Token
    suspend fun updateUMengPushToken(token: String): Boolean {
        // The reply is decoded into FtHttpResult so its errCode can be checked.
        val r = FtHttpConnector.instance.postJson("/jalvabex/device/updatePushToken")
            .add("pushtoken", token)
            .toClass(FtHttpResult::class.java)
        // Success means exactly errCode "000000"; a null result or any other code returns false.
        return "000000" == r?.errCode
    }

    // ====== 上报用户活跃时间戳
    suspend fun updateActiveTime() {
        // activeTime is the value of DateUtils.currentTimeSecond() at call time; the reply is only
        // logged.
        val result = FtHttpConnector.instance.postJson("/jalvabex/active/uploadActiveTime")
            .add("activeTime", DateUtils.currentTimeSecond())
            .toStr()
        LogUtils.i(TAG, "上报用户活跃时间戳 toFtResponse=$result")
    }

    // 获取社区屏蔽区域列表
    suspend fun getShieldAreaList(): ShieldingAreaCityResult? {
        // The body must be a JSON object; a non-object body or a parse error returns null.
        return FtHttpConnector.instance.postJson(
            "/fantuanbbs/shield/getShieldAreaList"
        ).toFtResponse(String::class.java)?.let {
            if (it.isJsonObject()) {
                try {
                    GSON.fromJson<ShieldingAreaCityResult>(
                        it,
                        object : TypeToken<ShieldingAreaCityResult>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
        }
    }
}
