/*
 * Gathers two text snapshots for location-based restrictions and caches each for a short interval.
 * requestLocationData sends GET requests to every URL listed in the embedded rule list at once,
 * using readUrl on the given dispatcher, and joins the non-blank bodies into one report.
 * requestShieldingArea fetches an area list through NetDataProvider and serializes it to JSON.
 * Each request method keeps its own cache string and last-request timestamp. A repeat call within
 * REQUEST_INTERVAL returns the cached text, but only if that text is not blank.
 */
package com.jalvabex.common.location.isolate

import com.jalvabex.baselib.utils.DateUtils
import com.jalvabex.baselib.utils.LogUtils
import com.jalvabex.baselib.utils.UrlUtils
import com.google.gson.JsonObject
import com.lanrolor.fantasyhouse.help.http.provider.NetDataProvider
import com.lanrolor.fantasyhouse.utils.GSON
import com.lanrolor.fantasyhouse.utils.ParameterizedTypeImpl
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.CoroutineContext

/**
 * Each instance holds its own caches, so callers must reuse one instance for the interval check to
 * have any effect.
 */
internal class LocationIsolateApi {

    companion object {
        private const val TAG = "LocationIsolateApi"
        private const val REQUEST_INTERVAL = 30

        /**
            [{"url":"http://www.svlik.com/t/ipapi/ip.php","regular":".*+"},
            {"url":"http://whois.pconline.com.cn/ipJson.jsp","regular":".*+"},
            {"url":"http://ip.ws.126.net/ipquery","regular":".*+"},
            {"url":"http://ip-api.com/json/?lang=zh-CN","regular":".*+"},
            {"url":"https://www.ip.cn/api/index?ip=&type=0","regular":".*+"},
            {"url":"http://pv.sohu.com/cityjson?ie=utf-8&qq-pf-to=pcqq.c2c","regular":".*+"}]
         */
        private const val URL_RULES_JSON = """[{"url":"http://www.svlik.com/t/ipapi/ip.php","regular":".*+"},{"url":"http://whois.pconline.com.cn/ipJson.jsp","regular":".*+"},{"url":"http://ip.ws.126.net/ipquery","regular":".*+"},{"url":"http://ip-api.com/json/?lang=zh-CN","regular":".*+"},{"url":"https://www.ip.cn/api/index?ip=&type=0","regular":".*+"},{"url":"http://pv.sohu.com/cityjson?ie=utf-8&qq-pf-to=pcqq.c2c","regular":".*+"}]"""

        /**
         * If URL_RULES_JSON fails to parse, this list is empty, and requestLocationData then
         * starts no requests and returns "".
         */
        private val urlRules: List<JsonObject> =
            runCatching {
                GSON.fromJson<List<JsonObject>>(URL_RULES_JSON, ParameterizedTypeImpl(JsonObject::class.java))
            }.getOrNull() ?: emptyList()
    }

    // state
    @Volatile
    private var locationCache: String = ""
    /**
     * Compared against DateUtils.getTimestamp(); 0 means no request has been made yet.
     */
    @Volatile
    private var locationRequestTime = 0

    @Volatile
    private var shieldingCache: String = ""
    @Volatile
    private var shieldingRequestTime = 0

    /**
     * Returns the body only on HTTP 200, with every line ending in "\r\n"; any other status or any
     * exception gives null.
     */
    fun readUrl(url: String, charset: String = "UTF-8"): String? {
        var reader: BufferedReader? = null
        var conn: HttpURLConnection? = null
        var ips: InputStream? = null
        var result: String? = null
        try {
            val netUrl = URL(url)
            conn = netUrl.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            conn.setRequestProperty("accept", "*/*")
            conn.setRequestProperty("connection", "Keep-Alive")
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)")
            conn.connect()
            //获取所有响应头
            val map = conn.headerFields
            //遍历所有的响应头
            map.keys.forEach {
                println("$it---------->${map[it]}")
            }
            // For a body "a\nb", the result is "a\r\nb\r\n"; the callers then strip "\n" and leave
            // "a\rb\r".
            if (conn.responseCode == 200) {
                ips = conn.inputStream
                reader = BufferedReader(InputStreamReader(ips, charset))
                val sb = StringBuffer()
                var line = reader.readLine()
                while (line != null) {
                    sb.append(line).append("\r\n")
                    line = reader.readLine()
                }
                result = sb.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                reader?.close()
                ips?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            conn?.disconnect()
        }
        return result
    }

    /**
     * For example, with a previous request at 100 and a non-blank cache, a call at 120 (a
     * difference of 20, less than 30) returns the cache, while a call at 131 starts a new round.
     */
    internal suspend fun requestLocationData(context: CoroutineContext = Dispatchers.IO): String {
        synchronized(locationCache) {
            val timestamp = DateUtils.getTimestamp()
            if ((timestamp - locationRequestTime) < REQUEST_INTERVAL && locationCache.isNotBlank()) {
                LogUtils.e(
                    TAG,
                    "未达到间隔时间 timestamp=$timestamp requestLocationDataTime=$locationRequestTime"
                )
                return locationCache
            }
            // The time is recorded before the network round starts, so a call made while a round
            // is in flight, with a non-blank cache, gets the older cache.
            locationRequestTime = timestamp
        }

        return withContext(context) {
            val startTime = System.currentTimeMillis()
            val sb = StringBuilder()//对接Url成功
            val sb2 = StringBuilder()//对接Url失败
            // Every async is started before any await, so the requests run at the same time and
            // the total time is about that of the slowest one.
            val deferredMap = mutableMapOf<String, Deferred<String>>()
            urlRules.forEach {
                val url = it.get("url").asString
                val deferred = async {
                    // These two hosts are decoded as GBK, and all others as UTF-8.
                    val str = if (url.contains("whois.pconline.com.cn") || url.contains("ip.ws.126.net")) {
                        readUrl(url, "GBK")?.replace("\n", "") ?: ""
                    } else {
                        readUrl(url, "UTF-8")?.replace("\n", "") ?: ""
                    }
                    str
                }
                deferredMap[url] = deferred
            }

            // The map keeps insertion order, so the report follows the rule order. A duplicate URL
            // would keep only its last deferred.
            deferredMap.forEach {
                val url = it.key
                val deferred = it.value

                val str = deferred.await()
                if (str.isNotBlank()) {
                    val host = UrlUtils.getHost(url)
                    // Each entry reads as the quoted host, then "-> " and the body, followed by a
                    // blank line. A blank body lists the URL under failures instead.
                    sb.append("\"").append(host).append("\"").append("-> ").append(str).append("\n\n")
                } else {
                    sb2.append(url).append(", ")
                }
            }

            val info = sb.toString()
            LogUtils.i(TAG, "requestLocationData 请求结束 耗时=${System.currentTimeMillis() - startTime} 失败Url=${if (sb2.isBlank()) "null" else sb2} \n$info")
            info
        }.also {
            // An empty result is also stored, but a blank cache never satisfies the interval
            // check, so the next call fetches again.
            locationCache = it
        }
    }

    internal suspend fun requestShieldingArea(context: CoroutineContext = Dispatchers.IO): String {
        synchronized(shieldingCache) {
            val timestamp = DateUtils.getTimestamp()
            if ((timestamp - shieldingRequestTime) < REQUEST_INTERVAL && shieldingCache.isNotBlank()) {
                LogUtils.e(
                    TAG,
                    "未达到间隔时间 timestamp=$timestamp requestShieldingAreaTime=$shieldingRequestTime"
                )
                return shieldingCache
            }
            shieldingRequestTime = timestamp
        }

        return withContext(context) {
            val response = NetDataProvider.getShieldAreaList()
            val list = response?.shieldAreaList
            val text =
                if (response != null && list != null) GSON.toJson(list) else null
            LogUtils.i(TAG, "屏蔽的地区=${text?.replace("\n", "") ?: null}")

            text ?: ""
        }.also {
            shieldingCache = it
        }
    }

}
