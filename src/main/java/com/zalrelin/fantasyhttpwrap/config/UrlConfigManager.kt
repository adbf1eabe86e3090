/*
 * Keeps per-module lists of HTTP hosts, loaded from a cached config string or fetched over UDP,
 * and hands out the first usable one. initConfig stores the UDP params, parses the cached raw data
 * and requests fresh config only when that yields no modules. requestConfig sends "getHost{...}"
 * to a UDP address, decodes the reply with DesUtils.customdecrypt, caches it with the address that
 * worked, and parseRawData swaps in a new hostMap and appends new UDP addresses. On an exception
 * it retries with the next stored UDP address. checkAndGetEnableHost falls back to
 * defaultModelHosts and triggers a refresh once a module's hosts all hit the failure limit.
 */
package com.zalrelin.fantasyhttpwrap.config

import android.content.Context
import com.zalrelin.fantasyhttp.utils.GsonUtil
import com.zalrelin.fantasyhttp.utils.LogUtils
import com.zalrelin.fantasyhttpwrap.mapping.GetUrlConfigResult
import com.zalrelin.fantasyhttpwrap.mapping.UrlConfigData
import com.zalrelin.fantasyhttpwrap.utils.des.DesUtils
import com.zalrelin.fantasyudp.UdpUtils
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @desc Host配置管理类
 *
 */
internal class UrlConfigManager(
    context: Context,
    /**
     * ip:port配置数据
     */
    hostAndPort: String,
    /**
     * 各模块默认Host列表，未获取到配置数据时使用
     */
    private val defaultModelHosts: Map<String, Set<String>>? = null,
) {

    /**
     * One UDP request at a time: it is tested and set under the class lock and cleared in finally.
     */
    private var requesting = false

    private val preference = UrlConfigPreference(context)

    //Udp外部参数数据
    private var params: Map<String, Any> = mapOf()

    //最后一次请求成功的Udp地址数据
    private var currentHost = preference.lastSucceedUdpHost ?: hostAndPort

    /**
     * Fallback UDP addresses from the last parsed config; each failed request removes the first
     * one and retries with it, so the list drains as addresses are tried.
     */
    private val udpHostList = mutableListOf<String>()

    //每个模块有多个接口可用地址
    private var hostMap = ConcurrentHashMap<String, Set<String>>()

    //该Map是记录所有Host每次请求后的失败次数，当失败次数达到3次时表示当前Host不可用
    val hostErrorMap = ConcurrentHashMap<String, Int>()

    /**
     * 开启协程请求Host数据
     *
     * @param hostAndPort Udp主机配置
     */
    private fun requestConfig(hostAndPort: String, params: Map<String, Any>) {
        if (hostAndPort.isBlank()) {
            return
        }
        // The lock covers only the check-and-set; a call made while a request is running logs and
        // exits without being queued.
        CoroutineScope(Dispatchers.IO).launch {
            synchronized(UrlConfigManager::class) {
                if (requesting) {
                    LogUtils.w(TAG, "Host列表正在请求中...")
                    return@launch
                }
                requesting = true
            }
            var nextHost: String? = null
            try {
                //各种配置信息
                val hostInfo = hostAndPort.split(":".toRegex())
                val udpHost = hostInfo[0]
                val udpPort = hostInfo[1].toInt()
                //构造所有的参数
                val paramsString = GsonUtil.toJson(params)
                // The params JSON is wrapped as getHost{...}, so its own braces sit inside the
                // outer pair.
                val sendContent = String.format("getHost{%s}", paramsString)
                val urlConfigRaw = UdpUtils.handleConnection(udpHost, udpPort, sendContent)
                val urlConfigData = DesUtils.customdecrypt(urlConfigRaw)
                if (urlConfigData != null) {
                    // The raw string is cached before parsing, so it is stored even if
                    // parseRawData later rejects its errCode.
                    preference.getUrlConfigData = urlConfigData
                    //记录该次请求成功，后续优先使用该地址
                    preference.lastSucceedUdpHost = hostAndPort
                    currentHost = hostAndPort
                    parseRawData(urlConfigData)
                } else {
                    LogUtils.e(TAG, "UrlConfig数据 解码数据为空 rawData=$urlConfigRaw")
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "请求UrlConfig数据异常 e=${e.message}", e)
                if (udpHostList.isNotEmpty()) {
                    nextHost = udpHostList.removeFirst()
                }
            } finally {
                requesting = false
            }
            //请求失败时在释放请求标记后换下一个Udp地址重试
            nextHost?.let { requestConfig(it, params) }
        }
    }

    private fun parseRawData(rawData: String) {
        val urlConfig = GsonUtil.getObject(rawData, GetUrlConfigResult::class.java)
        // Only errCode "000000" is accepted; on any other code or null data, hostMap and
        // udpHostList stay as they were.
        if (urlConfig == null || urlConfig.errCode != "000000") {
            LogUtils.e(TAG, "UrlConfig数据错误 errCode=${urlConfig?.errCode} data=$rawData")
            return
        }
        val configData = urlConfig.data
        if (configData == null) {
            LogUtils.e(TAG, "UrlConfig数据错误 urlConfig.data为空，data=$rawData")
            return
        }
        parseHostInfo(configData)
        parseUdpHostList(configData)
    }

    private fun parseHostInfo(rawData: UrlConfigData) {
        // Built fresh and swapped in whole: a module whose value fails to parse is dropped, not
        // kept from the old map, and array items without "host" are skipped.
        val newHostMap = ConcurrentHashMap<String, Set<String>>()
        rawData.hostInfo?.run {
            entrySet().forEach {
                val moduleName = it.key
                val hostList = mutableSetOf<String>()
                try {
                    it.value.asJsonArray.forEach { jsonElement ->
                        if (jsonElement.asJsonObject.has("host")) {
                            hostList.add(jsonElement.asJsonObject.get("host").asString)
                        }
                    }
                    newHostMap[moduleName] = hostList
                } catch (e: Exception) {
                    LogUtils.e(TAG, "UrlConfig数据解析异常 $it")
                }
            }
        }
        hostMap = newHostMap
        LogUtils.i(TAG, "获取HttpHost列表数据 hostMap=$hostMap")
    }

    private fun parseUdpHostList(rawData: UrlConfigData) {
        // Adds only addresses not already listed; existing entries and their order are kept.
        rawData.udpHostList?.forEach {
            val udpHost = it.asString
            if (!udpHostList.contains(udpHost)) {
                udpHostList.add(udpHost)
            }
        }
        LogUtils.i(TAG, "获取UdpHost列表数据 udpHostList=$udpHostList")
    }

    private fun refreshConfig() {
        requestConfig(currentHost, params)
    }

    /**
     * 获取可用Host接口数据
     *
     * @param modelName 模块名称
     * @return Http-Host
     */
    fun checkAndGetEnableHost(modelName: String?): String? {
        if (modelName.isNullOrBlank()) {
            return null
        }
        // Server data wins; defaults are used only when hostMap has no entry for the module.
        val hostSet = hostMap[modelName] ?: defaultModelHosts?.get(modelName)
        if (hostSet != null) {
            var size = 0
            hostSet.forEach { host ->
                if (host.isNotBlank() && host.startsWith("http")) {
                    val hostErrCount = hostErrorMap[host] ?: 0
                    if (hostErrCount < 3) {
                        return host
                    }
                    size++
                    if (size == hostSet.size) {
                        LogUtils.i(TAG, "当前模块的所有Host失败超过3次，重新请求列表 modelName=$modelName")
                        refreshConfig()
                    }
                }
            }
        }
        return null
    }

    companion object {

        private const val TAG = "UrlConfigManager"
    }

    /**
     * 初始化配置，先解析本地缓存数据，无可用Host时请求Host列表
     *
     * @param params Udp请求参数
     */
    fun initConfig(params: Map<String, Any>) {
        CoroutineScope(Dispatchers.IO).launch {
            // Stored so that later refreshConfig calls reuse the same UDP params.
            this@UrlConfigManager.params = params
            val localUrlConfigData = preference.getUrlConfigData
            if (localUrlConfigData.isNotBlank()) {
                parseRawData(localUrlConfigData)
            }
            // No network fetch when the cache produced modules; cached hosts serve until a
            // module's hosts all fail.
            if (hostMap.isEmpty()) {
                refreshConfig()
            }
        }
    }

}
