/*
 * Builds analytics event properties as JSONObject and sends them through track, which forwards
 * them to the SensorsDataAPI shared instance. Most report methods fill a fresh object and call
 * track at once. reportBookContent instead reads shared reading state from
 * SensorsEnterBookContentParams and ReadBook.book, sends only while resetChapter is true, then
 * clears that flag. reportBrowseBook runs its database lookup in a coroutine on Dispatchers.IO,
 * while reportExitBrowseBook queries the same dao on the caller's thread. Only reportAdRequest
 * checks SensorsSdk.allowReport before sending.
 */
package com.lanrolor.fantasyhouse.report.sensors

import android.content.Context
import android.os.SystemClock
import com.jalvabex.baselib.utils.UrlUtils
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.extend.sdk.SensorsSdk
import com.lanrolor.fantasyhouse.service.help.ReadBook
import com.lanrolor.fantasyhouse.utils.DebugUtils
import com.aldenex.common.help.getPrefLong
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object SensorsCache {

    private const val TAG = "SensorsCache"
    
    /**
     * Shared by both push-click reporters; is_awake is the only field that differs, and
     * last_active_time is read from preferences at send time.
     */
    private fun trackPushClick(context: Context, isAwake: Boolean, extraParam: String) {
        JSONObject().also {  
            it.put("is_awake", isAwake)
            it.put("last_active_time", context.getPrefLong("last_active_time"))
            it.put("extra_params", extraParam)
            track("upush", it)
        }
    }

    /**
     * 广告请求
     */
    fun reportAdRequest(adType: Int) {
        // When the SDK does not allow this event, a debug line is logged and nothing is sent.
        if (!SensorsSdk.allowReport("ad_request_mj")) {
            DebugUtils.i(TAG, "不允许上报事件：ad_request_mj")
            return
        }
        // adType 2 maps to "banner", 3 and 6 to their own labels, and any other value, such as 1,
        // sends an empty string.
        val adTypeName = when (adType) {
            2 -> "banner"
            3 -> "信息流"
            6 -> "激励视频"
            else -> ""
        }
        JSONObject().also {
            it.put("ad_type_mj", adTypeName)
            track("ad_request_mj", it)
        }
    }

    /**
     * 添加到书架
     * @param book 书籍
     * @param entrance 入口
     */
    fun reportAddBookshelf(book: Book, entrance: String) {
        // entrance is free text, such as one of the AddBookshelfEntrance constants.
        JSONObject().also {
            it.put("entrance", entrance)
            it.put("book_name", book.name)
            it.put("book_author", book.author)
            track("AddBook_mj", it)
        }
    }

    /**
     * 广告曝光数据
     * @param adType 广告类型
     * @param adTypName 广告类型名称
     * @param ecpm 单次展示广告收益
     */
    fun reportAdvertisingExposure(adType: Int, adTypName: String, ecpm: Double) {
        JSONObject().also {
            it.put("ad_type", adType)
            it.put("ad_type_name", adTypName)
            it.put("ecpm", ecpm)
            track("Advertising_Exposure", it)
        }
    }

    /**
     * 进入书籍页面
     * @param failedReason 失败原因
     * @param extraFailedReason 额外失败原因
     */
    fun reportBookContent(failedReason: String? = null, extraFailedReason: String? = null) {
        // This is a singleton, so every caller reads and resets the same counters.
        val report = SensorsEnterBookContentParams
        // Nothing is sent unless resetChapter is true, and this early return leaves the flag and
        // counters untouched.
        if (!report.resetChapter) {
            return
        }
        // Seconds since resetChapter was last assigned, because its setter stamps
        // startResetChapterTime; for example, 2500 ms elapsed gives 2.5.
        val spendTime = (SystemClock.elapsedRealtime() - report.startResetChapterTime) / 1000f
        val book = ReadBook.book
        // With no current book nothing is sent, but the flag is still cleared below.
        if (book != null) {
            // Local books return before the flag is cleared, so resetChapter stays true.
            if (book.isLocalBook()) {
                return
            }
            JSONObject().also {
                it.put("referer_page", report.refererPage)
                it.put("entrance", report.entrance)
                it.put("change_times", report.changeTimes)
                // A null failedReason means success, and both reason fields then go out as empty
                // strings.
                it.put("is_load_success", failedReason == null)
                it.put("failed_reason", failedReason ?: "")
                it.put("extra_failed_reason", extraFailedReason ?: "")
                // Unlike reportBrowseBook, there is no fallback to the full origin when the host
                // is empty.
                it.put("source_name", UrlUtils.getHost(book.origin))
                it.put("is_first_load", report.isFirstLoad)
                it.put("catalog_success", book.totalChapterNum > 0)
                it.put("book_id", "")
                it.put("book_name", book.name)
                it.put("book_author", book.author)
                it.put("is_complete", false) //TODO 是否完结
                it.put("is_saved", book.isCache)
                it.put("book_tag", null)
                it.put("spend_time", spendTime)
            }.also {
                // 重置参数
                report.changeTimes = 0
                // After the first sent report, is_first_load goes out as false until something
                // sets it true again.
                report.isFirstLoad = false
                track("EnterBookContent", it)
            }
        }
        // Assigning through the setter also restamps startResetChapterTime, so the timer restarts
        // even when the flag is cleared.
        report.resetChapter = false
    }

    /**
     * 浏览书籍页
     * @param refererPage 上一个页面
     * @param book 书籍
     * @param entrance 入口
     */
    fun reportBrowseBook(refererPage: String, book: Book, entrance: String) {
        // Runs on GlobalScope with Dispatchers.IO, so the query stays off the caller's thread; the
        // coroutine is not tied to any lifecycle, and track is called from that background thread.
        GlobalScope.launch(Dispatchers.IO) {
            // Falls back to the full origin string when UrlUtils.getHost returns empty.
            val host = UrlUtils.getHost(book.origin).ifEmpty { book.origin }
            val dao = App.db.searchBookDao
            // 换源数量
            val changeSourceSearch = dao.getChangeSourceSearch(book.name, book.author)
            JSONObject().also {
                it.put("referer_page", refererPage)
                it.put("entrance", entrance)
                it.put("book_name", book.name)
                it.put("book_author", book.author)
                // source_num is the number of rows getChangeSourceSearch returns for the same name
                // and author.
                it.put("source_num", changeSourceSearch.size)
                it.put("source_host", host)
                track("browse_book_mj", it)
            }
        }
    }

    /**
     * 退出书籍页
     */
    fun reportExitBookContent(report: JSONObject) {
        // Sends the caller-built object as it is.
        track("ExitBookContent", report)
    }

    /**
     * 退出浏览书籍页
     */
    fun reportExitBrowseBook(book: Book) {
        // Unlike reportBrowseBook, this runs the query synchronously on the calling thread.
        val dao = App.db.searchBookDao
        // 换源数量
        val changeSourceSearch = dao.getChangeSourceSearch(book.name, book.author)
        JSONObject().also {
            it.put("book_name", book.name)
            it.put("book_author", book.author)
            it.put("source_num", changeSourceSearch.size)
            track("Exit_browse_book", it)
        }
    }

    /**
     * 选择频道
     */
    fun reportGender(genderType: String) {
        JSONObject().also {
            it.put("gender_type", genderType)
            track("Gender", it)
        }
    }

    /**
     * 打开页面上报
     */
    fun reportPageView(pageSource: String, bookTitle: String? = null) {
        JSONObject().also {
            it.put("PageSource_mj", pageSource)
            // booktitle_mj is added only when a title is given; null leaves the key out.
            bookTitle?.let { title ->
                it.put("booktitle_mj", title)
            }
            track("Page_Views_mj", it)
        }
    }

    /**
     * 有效推送点击（已唤醒
     */
    fun reportPushValidClickOfAwake(context: Context, extraParam: String) {
        trackPushClick(context, true, extraParam)
    }

    /**
     * 有效推送点击（未唤醒
     */
    fun reportPushValidClickOfNoAwake(context: Context, extraParam: String) {
        trackPushClick(context, false, extraParam)
    }

    /**
     * 搜索
     * @param keyword 文案内容
     * @param entrance 入口
     * @param resultCount 查询结果
     * @param strictCount 精确匹配查询数量
     * @param containCount 包含匹配查询数量
     */
    fun reportSiteSearch(keyword: String, entrance: String, resultCount: Int, strictCount: Int, containCount: Int) {
        JSONObject().also {
            it.put("keyword", keyword)
            it.put("entrance", entrance)
            it.put("result_count", resultCount)
            // strictCount is sent as perfect_match_count and containCount as cotain_match_count,
            // spelled as they are here.
            it.put("perfect_match_count", strictCount)
            it.put("cotain_match_count", containCount)
            track("Insite_Search", it)

        }
    }

    fun track(eventName: String, properties: JSONObject? = null) {
        // A null properties argument is replaced with an empty JSON object, so the SDK always
        // receives a non-null property set.
        SensorsDataAPI.sharedInstance().track(eventName, properties ?: JSONObject("{}"))
    }
}
