package com.zalrelin.fantasyhttpwrap

import android.annotation.SuppressLint
import android.content.Context
import com.zalrelin.fantasyhttp.FtHttp
import com.zalrelin.fantasyhttp.request.BaseParamCollector
import com.zalrelin.fantasyhttp.request.impl.BaseRequestParam
import com.zalrelin.fantasyhttp.request.impl.GetRequestParam
import com.zalrelin.fantasyhttp.request.impl.PostJsonRequestParam
import com.zalrelin.fantasyhttp.utils.LogUtils
import com.zalrelin.fantasyhttpwrap.config.UrlConfigManager
import com.zalrelin.fantasyhttpwrap.utils.ParamsSignUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import rxhttp.RxHttpPlugins

class FtHttpConnector private constructor(
    val context: Context,
    private val configRequestHost: String,
    private val baseUrl: String,
    private val baseParamCollector: BaseParamCollector? = null,
    private val isDebug: Boolean = false,
    modelHosts: Map<String, Set<String>>?
) {

    /**
     * FtHttp is built on first request, not in the constructor; the wrapper forwards to the
     * optional collector and yields null when it is absent.
     */
    private val ftHttpLazy: Lazy<FtHttp> = lazy {
        FtHttp.create(FtHttp.Config(baseUrl, object : BaseParamCollector {
            override fun excludeCacheKeys(): Array<String>? {
                return baseParamCollector?.excludeCacheKeys()
            }

            override fun getBaseParam(): Map<String, Any?>? {
                return baseParamCollector?.getBaseParam()
            }
        }, ParamsSignUtils()), isDebug)
    }

    /**
     * Declared before the init block because initializers run in source order and init calls
     * initConfig on it.
     */
    internal val configManager = UrlConfigManager(context, configRequestHost, modelHosts)



    companion object {
        private const val TAG = "FtHttpConnectManager"

        @SuppressLint("StaticFieldLeak")
        private var instance: FtHttpConnector? = null

        // Shared four-thread dispatcher for all connector work.
        internal val defaultPool: ExecutorCoroutineDispatcher = Executors.newFixedThreadPool(4).asCoroutineDispatcher()

        fun getInstance(): FtHttpConnector {
            return instance ?: throw RuntimeException("FtHttpConnectManager没有初始化，请求在Application.attachBaseContext方法中初始化")
        }

        fun init(
            context: Context,
            configRequestHost: String,
            baseUrl: String,
            modelHosts: Map<String, Set<String>>?,
            baseParamCollector: BaseParamCollector,
            isDebug:Boolean = false
        ): FtHttpConnector {
            // Only the first call builds the connector; later calls return it unchanged and their
            // arguments are ignored.
            if (instance == null) {
                synchronized(FtHttpConnector::class.java) {
                    if (instance == null) {
                        instance = FtHttpConnector(
                            context.applicationContext ?: context,
                            configRequestHost,
                            baseUrl,
                            baseParamCollector,
                            isDebug,
                            modelHosts
                        )
                    }
                }
            }
            return instance!!
        }
    }

    init {
        try {
            // A load failure is swallowed and construction continues.
            System.loadLibrary("ftauth")
        } catch (e : Throwable) {
        }

        val cacheFile = File(context.externalCacheDir,"FantasyHttpCache")
        // Response cache limit is 50 * 1024 * 1024 = 52,428,800 bytes.
        RxHttpPlugins.init(RxHttpPlugins.getOkHttpClient()).setCache(cacheFile,50 * 1024 * 1024)
        configManager.initConfig(baseParamCollector?.getBaseParam() ?: emptyMap())
    }

    private val ftHttp: FtHttp get() = ftHttpLazy.value

    /**
     * 获取可使用的Host
     */
    private fun resolveHost(modelName: String?):String {
        val enableHost = configManager.checkAndGetEnableHost(modelName)
        LogUtils.i("获取可使用的Host enableHost=${enableHost} baseUrl=${baseUrl}")
        // Falls back to the configured baseUrl when no model host is enabled.
        return enableHost ?: baseUrl
    }

    /**
     * 获取url中的name
     */
    private fun extractModelName(url:String):String {
        // Uses the first non-blank path segment: "/user/info" and "user/info" both give "user".
        if(url.isBlank() || !url.contains("/")) return ""
        val modelName = url.split("\\/".toRegex()).firstOrNull {
            it.isNotBlank()
        }?: ""
        LogUtils.i("获取Url中的名称 modelName=${modelName} url=${url}")
        return modelName
    }

    @JvmOverloads
    fun buildGetParam(
        url : String,
        vararg formatArgs:Any,
        modelName: String? = null,
        baseUrl: String? = null
    ): GetRequestParam {
        // A non-blank explicit baseUrl skips host lookup; a blank modelName counts as absent and
        // is taken from the URL.
        val resolvedBaseUrl = if(baseUrl.isNullOrBlank()) resolveHost(modelName?.takeUnless { it.isBlank() } ?: extractModelName(url)) else baseUrl
        return ftHttp.buildGetParam(url, *formatArgs, baseUrl = resolvedBaseUrl)
    }

    fun get(
        url : String,
        vararg formatArgs:Any,
        modelName: String? = null,
        baseUrl: String? = null
    ): BaseRequestParam = buildGetParam(url, *formatArgs, modelName = modelName, baseUrl = baseUrl)

    @JvmOverloads
    fun buildPostJsonParam(
        url : String,
        vararg formatArgs:Any,
        modelName: String? = null,
        baseUrl: String? = null
    ): PostJsonRequestParam {
        val resolvedBaseUrl = if(baseUrl.isNullOrBlank()) resolveHost(modelName?.takeUnless { it.isBlank() } ?: extractModelName(url)) else baseUrl
        return ftHttp.buildPostJsonParam(url, *formatArgs, baseUrl = resolvedBaseUrl)
    }

    fun postJson(
        url : String,
        vararg formatArgs:Any,
        modelName: String? = null,
        baseUrl: String? = null
    ): PostJsonRequestParam = buildPostJsonParam(url, *formatArgs, modelName = modelName, baseUrl = baseUrl)

    fun <R> execute(requestParam: BaseRequestParam, clazz: Class<R>):R {
        return try {
            val result = ftHttp.execute(requestParam, clazz)
            // Success clears the host's error count and an IOException adds to it before
            // rethrowing; other exceptions leave the count unchanged.
            requestParam.removeHostErrorCount()
            result
        } catch (e:IOException) {
            LogUtils.e("请求异常 execute e=${e.message}",e)
            requestParam.addHostErrorCount()
            throw e
        }
    }

}
