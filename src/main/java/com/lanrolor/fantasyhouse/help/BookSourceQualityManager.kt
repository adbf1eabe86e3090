/*
 * Measures how quickly book source websites respond and keeps the results in a database with an
 * in-memory cache in front of it. checkQuality removes duplicate URLs and queues each http URL on
 * one background thread. There, probeSite requests the URL's website, skips the request if that
 * website has a record less than an hour old, and saves the elapsed time, status and weight
 * through createOrUpdate. getHostQualityData reads a record through the cache and turns it into a
 * level. Database calls lock on this object, and each save removes the cached entry for that URL.
 */
package com.lanrolor.fantasyhouse.help

import android.text.TextUtils
import androidx.collection.LruCache
import com.jalvabex.baselib.utils.DateUtils
import com.jalvabex.baselib.utils.UrlUtils
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.data.entities.BookSourceQuality
import com.lanrolor.fantasyhouse.data.entities.BookSourceUrlQuality
import com.lanrolor.fantasyhouse.model.webBook.HostQualityData
import com.lanrolor.fantasyhouse.model.webBook.Level
import com.lanrolor.fantasyhouse.utils.DebugUtils
import com.tencent.bugly.crashreport.CrashReport
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import rxhttp.wrapper.param.RxHttp

/**
 * 书源url质量管理
 */
object BookSourceQualityManager {
    private const val TAG = "BookSourceQualityManager"
    private const val ENABLED = true
    private const val TIMEOUT_MS = 3000
    private const val CACHE_VALID_SECONDS = 60 * 60
    private const val LEVEL_WEIGHT = 400
    /**
     * Stored as the elapsed time when a probe throws, and returned as the weight for any status
     * other than 1.
     */
    const val REQUEST_FAILED_MAX_VALUE = 999999

    /**
     * Created on the first probe. It has one thread, so probes run one at a time in submission
     * order, and each probe ends with a 75 ms pause.
     */
    private val downloadPool: Lazy<ExecutorService> = lazy { Executors.newSingleThreadExecutor() }
    /**
     * Holds at most 50 records. Keys are URLs when filled by getQualityByUrl and hosts when filled
     * by probeSite.
     */
    private val qualityCache = LruCache<String, BookSourceUrlQuality>(50)
    private val dao = App.db.bookSourceQualityDao
    private fun reportError(e: Exception) {
        CrashReport.postCatchedException(e)
    }

    private fun getDownloadPool(): ExecutorService {
        return downloadPool.value
    }

    /**
     * 根据请求耗时评定等级
     */
    fun getQualityLeveL(requestElapsedTime: Int) = when (requestElapsedTime) {
        in 1..(QualityLevel.EXCELLENT.score * LEVEL_WEIGHT) -> {
            // Limits are score times 400 ms: 1..400 gives EXCELLENT, 401..1200 COMMON and
            // 1201..1600 BAD. GOOD is never returned here, so 700 ms gives COMMON. Zero, negative
            // values and anything above 1600, including 999999, give UNKNOWN.
            QualityLevel.EXCELLENT
        }
        in ((QualityLevel.EXCELLENT.score * LEVEL_WEIGHT + 1))..(QualityLevel.COMMON.score * LEVEL_WEIGHT) -> {
            QualityLevel.COMMON
        }
        in ((QualityLevel.COMMON.score * LEVEL_WEIGHT + 1))..(QualityLevel.BAD.score * LEVEL_WEIGHT) -> {
            QualityLevel.BAD
        }
        else -> {
            QualityLevel.UNKNOWN
        }
    }

    /**
     * A successful request's time is raised to the upper limit of its band: 1..400→400,
     * 401..800→800, 801..1200→1200 and 1201..1600→1600. Anything else gives 6*400=2400. For
     * example, 500 ms with status 1 gives 800.
     */
    fun getRequestElapsedWeight(requestStatus: Int, requestElapsedTime: Int): Int {
        return when (requestStatus) {
            1 -> {
                when (requestElapsedTime) {
                    in 1..(QualityLevel.EXCELLENT.score * LEVEL_WEIGHT) -> {
                        QualityLevel.EXCELLENT.score * LEVEL_WEIGHT
                    }
                    in ((QualityLevel.EXCELLENT.score * LEVEL_WEIGHT + 1))..(QualityLevel.GOOD.score * LEVEL_WEIGHT) -> {
                        QualityLevel.GOOD.score * LEVEL_WEIGHT
                    }
                    in ((QualityLevel.GOOD.score * LEVEL_WEIGHT + 1))..(QualityLevel.COMMON.score * LEVEL_WEIGHT) -> {
                        QualityLevel.COMMON.score * LEVEL_WEIGHT
                    }
                    in ((QualityLevel.COMMON.score * LEVEL_WEIGHT + 1))..(QualityLevel.BAD.score * LEVEL_WEIGHT) -> {
                        QualityLevel.BAD.score * LEVEL_WEIGHT
                    }
                    else -> {
                        QualityLevel.UNKNOWN.score * LEVEL_WEIGHT
                    }
                }
            }
            else -> {
                REQUEST_FAILED_MAX_VALUE
            }
        }
    }

    /**
     * url查询缓存->查询数据库
     */
    private fun getQualityByUrl(url: String): BookSourceUrlQuality? {
        var quality = qualityCache[url]
        // On a cache miss the row's existence is checked before it is selected. Both calls lock on
        // this object.
        if (quality == null && isExist(url)) {
            quality = selectBookSourceQuality(url)
            if (quality != null) {
                // Only found records are cached, so a URL with no row queries the database again
                // on every call.
                qualityCache.put(url, quality)
            }
        }
        return quality
    }

    private fun saveQuality(quality: BookSourceUrlQuality): Boolean {
        return try {
            // The lock is reentrant, so the synchronized isExist call works inside it. Holding it
            // keeps the exists check and the write together.
            synchronized(this) {
                if (isExist(quality.bookSourceUrl)) {
                    dao.update(quality)
                } else {
                    dao.insert(quality)
                }
                // Removing the entry makes the next getQualityByUrl read the new row from the
                // database.
                qualityCache.remove(quality.bookSourceUrl)
            }
            true
        } catch (e: java.lang.Exception) {
            reportError(e)
            false
        }
    }

    private fun checkUrlsAsync(sourceUrls: List<String>?) {
        if (sourceUrls.isNullOrEmpty()) {
            return
        }
        // The HashSet removes duplicate URLs but does not keep their order.
        val urlList = HashSet(sourceUrls)     //uniqueness
        val it = urlList.iterator()
        while (it.hasNext()) {
            val urlNext = it.next()
            // Only non-empty strings starting with "http" are queued. Anything else is dropped
            // silently.
            if (!TextUtils.isEmpty(urlNext) && urlNext.startsWith("http")) {
                getDownloadPool().execute { probeSite(urlNext) }
            }
        }
    }

    private fun probeSite(url: String) {
        val webSite = UrlUtils.getWebsite(url)
        val currentTimeStamp = DateUtils.getTimestamp()
        val cacheQuality = selectBookSourceQuality(webSite)
        // The existing record is looked up by website, not by the full URL. It is skipped while
        // its age is under 3600, in the units of DateUtils.getTimestamp.
        if (cacheQuality != null && currentTimeStamp - cacheQuality.updateTime < CACHE_VALID_SECONDS) {  //60min内当前网站质量有效
            return
        }
        val requestStartTime = System.currentTimeMillis()
        val hostQualityDO: BookSourceUrlQuality?
        var requestStatus = 0
        // Set inside the use block once the response arrives, or in the catch block. A non-200
        // response keeps status 0 but still records its time.
        var requestElapsedTime: Int
        try {
            val headers = HashMap<String, String>()
            headers["User-Agent"] =
                "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3163.100 Safari/537.36"
            RxHttp.get(webSite).addAllHeader(headers).connectTimeout(TIMEOUT_MS).readTimeout(TIMEOUT_MS).execute()
                .use {
                    requestElapsedTime = (System.currentTimeMillis() - requestStartTime).toInt()
                    if (it.code == 200) {
                        requestStatus = 1
                    }
                }
        } catch (e: Exception) {
            DebugUtils.e(TAG, "请求网站主页错误 url=$url ${e.message}")
            // 999999 passes the check below, so failed requests are saved with status 0 and weight
            // 999999.
            requestElapsedTime = REQUEST_FAILED_MAX_VALUE
        }

        // A time of 0 means the response arrived in the same millisecond. Nothing is saved in that
        // case.
        if (requestElapsedTime > 0) {
            val host = UrlUtils.getHost(url)
            hostQualityDO = BookSourceUrlQuality(
                bookSourceUrl = url,
                host = host,
                requestStatus = requestStatus,
                requestElapsedTime = requestElapsedTime,
                requestElapsedWeight = getRequestElapsedWeight(requestStatus, requestElapsedTime),
                updateTime = currentTimeStamp.toLong()
            )
            if (createOrUpdate(hostQualityDO)) { //保存成功
                // Cached under the host, while the row is saved under the full URL.
                qualityCache.put(hostQualityDO.host, hostQualityDO)
            }
        } else {
            DebugUtils.e(TAG, "错误hostQualityDO url=$url requestElapsedTime=$requestElapsedTime")
        }
        try {
            Thread.sleep(75)
        } catch (ignored: InterruptedException) {
        }

    }

    @Synchronized
    private fun getEarliestUpdated(num: Long): List<BookSourceQuality> {
        return try {
            // Returns an empty list if the query throws.
            dao.selectEarliestUpdated(num)
        } catch (e: Exception) {
            reportError(e)
            emptyList()
        }
    }

    @Synchronized
    fun isExist(urlOrHost: String): Boolean {
        return try {
            // If the query throws, this returns false, so saveQuality will then insert.
            dao.isExist(urlOrHost) > 0
        } catch (e: Exception) {
            reportError(e)
            false
        }
    }

    @Synchronized
    fun selectBookSourceQuality(bookSourceUrl: String): BookSourceUrlQuality? {
        return try {
            dao.select(bookSourceUrl)
        } catch (e: Exception) {
            reportError(e)
            null
        }
    }

    fun checkQuality(urlList: List<String>) {
        if (urlList.isEmpty()) {
            return
        }
        // Returns at once. The probes run later on the pool thread.
        checkUrlsAsync(urlList)
    }

    fun createOrUpdate(bookSourceUrlQuality: BookSourceUrlQuality): Boolean {
        // An empty URL is rejected without any database access.
        if (TextUtils.isEmpty(bookSourceUrlQuality.bookSourceUrl)) {
            return false
        } else {
            if (saveQuality(bookSourceUrlQuality)) {
                return true
            }
        }
        return false
    }

    fun getHostQualityData(url: String): HostQualityData {
        val hostQualityDO = url.run {
            getQualityByUrl(url)
        }
        var qualityLevel: Level = QualityLevel.UNREQUESTED
        // No record, or an updateTime of 0, gives UNREQUESTED (score 5) with elapsed time 0.
        if (hostQualityDO == null || hostQualityDO.updateTime == 0L) {
            return HostQualityData(0, url, qualityLevel.name, qualityLevel.score)
        }
        val requestElapsedTime = hostQualityDO.requestElapsedTime
        // Status 1 maps the time to a level. Any other status gives UNKNOWN, so a failed probe
        // returns (999999, UNKNOWN). A null requestElapsedTime throws here.
        qualityLevel = getQualityLeveL(requestElapsedTime!!).takeIf { hostQualityDO.requestStatus == 1 } ?: QualityLevel.UNKNOWN
        return HostQualityData(requestElapsedTime, url, qualityLevel.name, qualityLevel.score)
    }

    fun deleteAncientData() {
        // 604800 is seven days counted in DateUtils.getTimestamp units. Rows older than that are
        // deleted.
        val timestamp1Week = DateUtils.getTimestamp() - 3600 * 24 * 7
        try {
            synchronized(this) {
                dao.deleteAncient(timestamp1Week.toLong())
            }
        } catch (e: Exception) {
            reportError(e)
        }
    }

    /**
     * Used only to group the Level constants, and not kept past compilation. Higher scores mean
     * slower or unreached sites.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class QualityLevel {
        companion object {
            val EXCELLENT = Level(1, "顺畅")     //很快
            val GOOD = Level(2, "良好")          //较快
            val COMMON = Level(3, "一般")        //一般
            val BAD = Level(4, "较差")           //较差
            val UNREQUESTED = Level(5, "神秘")    //未请求
            val UNKNOWN = Level(6, "失联")        //非常差
        }
    }
}
