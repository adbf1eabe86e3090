/*
 * Fetches upgrade configuration from a server and reports upgrade results back to it, each by
 * POSTing a JSON object to a path appended to the server domain. Each public call launches a
 * coroutine on a small shared thread pool, serializes the caller's map through doPostConnect, and
 * then sorts the reply into one outcome: empty reply, unparseable reply, non-success error code,
 * or success. Listener callbacks are posted to the main looper, so they run on the main thread and
 * never on a pool thread. Any exception thrown along the way becomes a failure with code "20004".
 */
package com.zalrelin.appupgrade

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.zalrelin.appupgrade.mapping.UpgradeData
import com.zalrelin.appupgrade.mapping.UpgradeDataResult
import com.zalrelin.appupgrade.network.mapping.HttpBaseResult
import com.zalrelin.appupgrade.network.mapping.HttpFailedResult
import com.zalrelin.appupgrade.network.mapping.JsonParser
import com.zalrelin.appupgrade.utils.LogUtils
import com.zalrelin.fantasyhttp.utils.GsonUtil
import com.zalrelin.fantasyhttpwrap.FtHttpConnector
import com.zalrelin.fantasyhttpwrap.toStr
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import org.json.JSONObject
import rxhttp.wrapper.utils.JsonUtil
import java.util.LinkedHashMap
import java.util.concurrent.Executors

class AppUpgradeApi constructor(private val serverDomain: String) {

    companion object {

        private const val UPDATE_CONFIG_PATH = "/jalvabex/packageUpdate/getUpdateConfig"
        private const val REPORT_PATH = "/jalvabex/packageUpdate/report"
    }

    /**
     * Shared by both requests, so at most three run at once and later ones wait in the queue.
     */
    private val dispatcher = Executors.newFixedThreadPool(3).asCoroutineDispatcher()

    private val mainHandler = Handler(Looper.getMainLooper())


    /**
     * Plain concatenation with no separator added, so serverDomain must hold the scheme and host
     * without a trailing slash.
     */
    private fun buildUrl(suffix: String): String {
        return "$serverDomain$suffix"
    }


    suspend fun doPostConnect(jsonData: String, url: String): String {
        // Insertion-ordered map; if jsonData does not parse to a JSON object, it stays empty and
        // an empty body is posted.
        var map: MutableMap<String, Any> = LinkedHashMap()
        GsonUtil.getObject(jsonData, JsonObject::class.java)?.let {
            map = JsonUtil.toMap(it)
        }
        // Failures are reported through an empty response, so the failure callback does nothing
        val response = FtHttpConnector.instance.postJson(buildUrl(url)).addAll(map).toStr { }
        // A null response is turned into "", so callers need only the empty check to detect
        // failure.
        return response ?: ""
    }


    fun getUpgradeData(requestParams: Map<String, Any>, listener: IGetCommonListener<UpgradeData?>?) {
        CoroutineScope(dispatcher).launch {
            // Posting to mainHandler moves the listener call off the pool thread. A null listener
            // means the result is dropped.
            val onSuccess: (data: UpgradeData?) -> Unit = { data ->
                mainHandler.post {
                    listener?.onSuccess(data)
                }
            }

            val onFailed: (failed: HttpFailedResult) -> Unit = { error ->
                mainHandler.post {
                    // The listener gets the code and message joined by a space, e.g. "20000
                    // 网络连接失败".
                    listener?.onFailed(error.errCode + " " + error.msg)
                }
            }

            try {
                val params = JSONObject()
                requestParams.forEach {
                    params.put(it.key, it.value)
                }

                val result = params.toString().also {
                    LogUtils.i("发送配置请求：$it")
                }.let {
                    doPostConnect(it, UPDATE_CONFIG_PATH)
                }
                // An empty string covers both a failed request and a null response from
                // doPostConnect.
                if (TextUtils.isEmpty(result)) {
                    onFailed.invoke(HttpFailedResult("20000", "网络连接失败"))
                    return@launch
                }
                // A null parse result is reported as "20001", with the raw response attached for
                // diagnosis.
                val resultBean = JsonParser.parseData(result, UpgradeDataResult::class.java)
                if (resultBean == null) {
                    onFailed.invoke(HttpFailedResult("20001", "数据解析错误。Result=$result"))
                    return@launch
                }

                // Only the exact code "000000" counts as success. Any other code is passed on with
                // the server's own message.
                if ("000000" != resultBean.errCode) {
                    onFailed.invoke(HttpFailedResult(resultBean.errCode, resultBean.msg))
                    return@launch
                }

                // data may be null and is still delivered through onSuccess.
                val data = resultBean.data
                onSuccess.invoke(data)
            } catch (e: Exception) {
                LogUtils.e("获取升级配置发生异常", e)
                onFailed.invoke(HttpFailedResult("20004", "获取升级配置发生异常。requestParams=$requestParams"))
            }
        }
    }

    /**
     * Follows the same request and response flow as getUpgradeData, but with HttpBaseResult as the
     * reply type.
     */
    fun reportUpgradeData(
            requestParams: Map<String, Any>,
            listener: IGetCommonListener<String?>?) {
        CoroutineScope(dispatcher).launch {
            val onSuccess: (data: HttpBaseResult?) -> Unit = { result ->
                mainHandler.post {
                    // Only errCode reaches the listener. On this path it is always "000000",
                    // because any other code returns early.
                    listener?.onSuccess(result?.errCode)
                }
            }

            val onFailed: (failed: HttpFailedResult) -> Unit = { error ->
                mainHandler.post {
                    listener?.onFailed(error.errCode + " " + error.msg)
                }
            }

            try {
                val params = JSONObject()
                requestParams.forEach {
                    params.put(it.key, it.value)
                }

                val jsonParams = params.toString()
                val result = doPostConnect(jsonParams, REPORT_PATH)
                if (TextUtils.isEmpty(result)) {
                    onFailed.invoke(HttpFailedResult("20000", "网络连接失败"))
                    return@launch
                }
                val resultBean = JsonParser.parseData(result, HttpBaseResult::class.java)
                if (resultBean == null) {
                    onFailed.invoke(HttpFailedResult("20001", "数据解析错误。Result=$result"))
                    return@launch
                }
                if ("000000" != resultBean.errCode) {
                    onFailed.invoke(HttpFailedResult(resultBean.errCode, resultBean.msg))
                    return@launch
                }

                onSuccess.invoke(resultBean)

            } catch (e: Exception) {
                LogUtils.e("上报异常", e)
                onFailed.invoke(HttpFailedResult("20004", "上报发生异常。requestParams=$requestParams"))
            }
        }
    }
}
