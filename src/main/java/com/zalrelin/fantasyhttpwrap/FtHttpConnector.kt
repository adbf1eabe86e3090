/*
 * Wraps the FtHttp client in one process-wide connector and adds per-host routing and failure
 * counting. Building the instance loads a native library, sets up the RxHttp response cache and
 * hands the base parameters to UrlConfigManager. The build methods choose a base URL before
 * delegating to FtHttp. execute records IOExceptions against that base URL in the manager's
 * hostErrorMap and clears the count on success. The top-level extensions check connectivity, then
 * run execute in a suspending call or on a four-thread pool. They turn failures into an
 * FtHttpFailedResult for the optional listener.
 */
package com.zalrelin.fantasyhttpwrap

import android.annotation.SuppressLint
import android.content.Context
import com.zalrelin.fantasyhttp.FtHttp
import com.zalrelin.fantasyhttp.request.BaseParamCollector
import com.zalrelin.fantasyhttp.request.impl.BaseRequestParam
import com.zalrelin.fantasyhttp.request.impl.GetRequestParam
import com.zalrelin.fantasyhttp.request.impl.PostJsonRequestParam
import com.zalrelin.fantasyhttp.utils.GsonUtil
import com.zalrelin.fantasyhttp.utils.LogUtils
import com.zalrelin.fantasyhttp.utils.NetworkUtils
import com.zalrelin.fantasyhttpwrap.config.UrlConfigManager
import com.zalrelin.fantasyhttpwrap.mapping.FtHttpFailedResult
import com.zalrelin.fantasyhttpwrap.mapping.FtHttpResult
import com.zalrelin.fantasyhttpwrap.utils.ParamsSignUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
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
     * FtHttp is created on the first request, not at init; the anonymous collector forwards to the
     * optional baseParamCollector and yields null from both methods when none was given.
     */
    private val ftHttpLazy: Lazy<FtHttp> = lazy {
        FtHttp.create(FtHttp.Config(baseUrl, object : BaseParamCollector() {
            override fun excludeCacheKeys(): Array<String>? {
                return baseParamCollector?.excludeCacheKeys()
            }

            override fun getBaseParam(): MutableMap<String, Any>? {
                return baseParamCollector?.getBaseParam()
            }
        }, ParamsSignUtils()), isDebug)
    }

    /**
     * Property initialisers run in declaration order, so this manager exists by the time the init
     * block below calls initConfig.
     */
    internal val configManager = UrlConfigManager(context, configRequestHost, modelHosts)



    companion object {
        private const val TAG = "FtHttpConnectManager"

        @SuppressLint("StaticFieldLeak")
        private var sInstance: FtHttpConnector? = null

        // Shared by the callback-style toClass, so its callbacks run on one of these four threads
        // rather than the caller's.
        internal val defaultPool: ExecutorCoroutineDispatcher = Executors.newFixedThreadPool(4).asCoroutineDispatcher()

        // Throws RuntimeException until init has run.
        val instance: FtHttpConnector
            get() = sInstance ?: throw RuntimeException("FtHttpConnectManager没有初始化，请求在Application.attachBaseContext方法中初始化")

        fun init(
            context: Context,
            configRequestHost: String,
            baseUrl: String,
            modelHosts: Map<String, Set<String>>?,
            baseParamCollector: BaseParamCollector,
            isDebug:Boolean = false
        ): FtHttpConnector {
            // Checked again inside the lock so racing callers create one instance; once it is set,
            // later calls return it and ignore their own arguments.
            if (sInstance == null) {
                synchronized(FtHttpConnector::class.java) {
                    if (sInstance == null) {
                        // The application context is kept when available, so the static field does
                        // not hold the passed component itself.
                        sInstance = FtHttpConnector(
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
            return sInstance!!
        }
    }

    init {
        try {
            // A missing or failing native library is swallowed and construction continues.
            System.loadLibrary("ftauth")
        } catch (e : Throwable) {
        }

        val cacheFile = File(context.externalCacheDir,"FantasyHttpCache")
        // The cache holds 50 * 1024 * 1024 = 52,428,800 bytes under FantasyHttpCache in the
        // external cache directory.
        RxHttpPlugins.init(RxHttpPlugins.getOkHttpClient()).setCache(cacheFile,50 * 1024 * 1024)
        // Without a collector, or when it returns null, the config is initialised with an empty
        // map.
        configManager.initConfig(baseParamCollector?.getBaseParam() ?: emptyMap())
    }

    private val ftHttp: FtHttp get() = ftHttpLazy.value

    /**
     * 获取可使用的Host
     */
    private fun resolveHost(modelName: String?):String {
        val enableHost = configManager.checkAndGetEnableHost(modelName)
        LogUtils.i("获取可使用的Host enableHost=${enableHost} baseUrl=${baseUrl}")
        // A null from the config manager falls back to the constructor's baseUrl.
        return enableHost ?: baseUrl
    }

    /**
     * 获取url中的name
     */
    private fun extractModelName(url:String):String {
        // Splits on '/' and takes the first non-blank segment: "/user/info" gives ["", "user",
        // "info"] and so "user"; a URL with no '/' gives "".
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
        // A non-blank explicit baseUrl wins; otherwise the host comes from a non-blank modelName
        // or else the URL's first path segment. As these follow a vararg, Kotlin callers must pass
        // them by name.
        val resolvedBaseUrl = if(baseUrl.isNullOrBlank()) resolveHost(modelName?.takeUnless { it.isBlank() } ?: extractModelName(url)) else baseUrl
        return ftHttp.buildGetParam(url, *formatArgs, baseUrl = resolvedBaseUrl)
    }

    /**
     * Same as buildGetParam, typed as BaseRequestParam for chaining into the extensions below.
     */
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
        // Same base URL choice as buildGetParam.
        val resolvedBaseUrl = if(baseUrl.isNullOrBlank()) resolveHost(modelName?.takeUnless { it.isBlank() } ?: extractModelName(url)) else baseUrl
        return ftHttp.buildPostJsonParam(url, *formatArgs, baseUrl = resolvedBaseUrl)
    }

    fun postJson(
        url : String,
        vararg formatArgs:Any,
        modelName: String? = null,
        baseUrl: String? = null
    ): PostJsonRequestParam = buildPostJsonParam(url, *formatArgs, modelName = modelName, baseUrl = baseUrl)

    /**
     * Only IOException counts against the host and is rethrown after counting; other exceptions
     * pass through with the count untouched. Success removes the entry, so the map holds
     * consecutive failures per base URL.
     */
    fun <R> execute(requestParam: BaseRequestParam, clazz: Class<R>):R {
        return try {
            val result = ftHttp.execute(requestParam, clazz)
            removeHostErrorCount(requestParam)
            result
        } catch (e:IOException) {
            LogUtils.e("请求异常 execute e=${e.message}",e)
            incrementHostErrorCount(requestParam)
            throw e
        }
    }

    /**
     * 统计域名请求失败次数（同步方法）
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    internal fun incrementHostErrorCount(baseParam: BaseRequestParam) {
        // Both @Synchronized members lock the one connector, so this read-then-write never
        // interleaves with removeHostErrorCount.
        try {
            // Reads the singleton's configManager, which is this connector's own when this is the
            // instance init created.
            val hostErrorMap = FtHttpConnector.instance.configManager.hostErrorMap
            // A base URL with no entry goes to 1; one already at 2 goes to 3.
            val count = (hostErrorMap[baseParam.baseUrl] ?: 0) + 1
            hostErrorMap[baseParam.baseUrl] = count
            LogUtils.e("请求异常 url=" + baseParam.requestUrl + " count=" + count)
        } catch (e: Exception) {
            LogUtils.e("统计域名错误次数异常 e=" + e.message + " BaseRequestParam=" + baseParam)
        }
    }

    /**
     * 移除域名请求失败统计（同步方法）
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    internal fun removeHostErrorCount(baseParam: BaseRequestParam) {
        try {
            val hostErrorMap = FtHttpConnector.instance.configManager.hostErrorMap
            // remove returns the old count, so the log line appears only when a failure had been
            // recorded.
            hostErrorMap.remove(baseParam.baseUrl)?.run {
                LogUtils.i("移除失败统计 url=" + baseParam.requestUrl + " count=" + this)
            }
        } catch (e: Exception) {
            LogUtils.e("移除统计域名错误次数异常 e=" + e.message + " BaseRequestParam=" + baseParam)
        }
    }

}

/**
 * Reports a network-unavailable failure to the listener and returns false; when the network is up
 * it returns true without calling the listener.
 */
private fun checkNetworkAvailable(baseRequestParam: BaseRequestParam, context: Context, failedListener: ((FtHttpFailedResult) -> Unit)?): Boolean {
    val networkAvailable: Boolean = NetworkUtils.isNetworkAvailable(context)
    if ((!networkAvailable).also {
            if (it) failedListener?.invoke(
                FtHttpFailedResult(
                    FtHttpFailedResult.STATUS_CODE_FAILED_NETWORK_UNAVAILABLE,
                    "网络不可用",
                    baseRequestParam
                )
            )
        })
        return false
    return true
}

suspend fun <R> BaseRequestParam.toClass(
    clazz: Class<R>,
    failedListener: ((FtHttpFailedResult) -> Unit)? = null,
    context: CoroutineContext = Dispatchers.IO
): R? {
    val ftHttpConnector = FtHttpConnector.instance
    // The network check runs on the caller's context before switching, so that listener call
    // happens there too.
    if (!checkNetworkAvailable(this, ftHttpConnector.context, failedListener)) return null
    return withContext(context) {
        return@withContext try {
            ftHttpConnector.execute(this@toClass, clazz)
        } catch (e: Exception) {
            failedListener?.invoke(
                FtHttpFailedResult(
                    FtHttpFailedResult.STATUS_CODE_FAILED_UNKNOWN,
                    e.message,
                    this@toClass
                )
            )
            null
        }
    }
}

/**
 * 按约定结构解析，成功时返回data字段的解析结果
 */
suspend fun <R> BaseRequestParam.toFtResponse(
    clazz: Class<R>,
    failedListener: ((FtHttpFailedResult) -> Unit)? = null
): R? {
    // No listener is passed down, so a network or request failure yields null here and is reported
    // below as STATUS_CODE_FAILED with a null message.
    val ftHttpResult = toClass(FtHttpResult::class.java)
    if (ftHttpResult != null) {
        // Only a mapped error code equal to "000000" counts as success; the data field is then
        // parsed into clazz.
        if ("000000" == FtHttpResult.getSuccessCode(ftHttpResult.errCode)) {
            return GsonUtil.getObject(ftHttpResult.data, clazz)
        }
    }
    failedListener?.invoke(
        FtHttpFailedResult(
            ftHttpResult?.errCode ?: FtHttpFailedResult.STATUS_CODE_FAILED,
            ftHttpResult?.msg,
            this
        )
    )
    return null
}

suspend fun BaseRequestParam.toStr(
    failedListener: ((FtHttpFailedResult) -> Unit)? = null
): String? {
    // Dispatchers.IO is already toClass's default, so this only fixes the result type to String.
    return toClass(String::class.java, failedListener, Dispatchers.IO)
}


fun <R> BaseRequestParam.toClass(
    clazz: Class<R>,
    succeedListener: (R) -> Unit,
    failedListener: ((FtHttpFailedResult) -> Unit)? = null,
) {
    val ftHttpConnector = FtHttpConnector.instance
    if (!checkNetworkAvailable(this, ftHttpConnector.context, failedListener)) return
    // A fresh scope on defaultPool is launched and the call returns at once; both listeners then
    // run on a pool thread.
    CoroutineScope(FtHttpConnector.defaultPool).launch {
        try {
            val response = ftHttpConnector.execute(this@toClass, clazz)
            succeedListener.invoke(response)
        } catch (e: Exception) {
            failedListener?.invoke(
                FtHttpFailedResult(
                    FtHttpFailedResult.STATUS_CODE_FAILED_UNKNOWN,
                    e.message,
                    this@toClass
                )
            )
        }
    }
}

/**
 * 按约定结构解析，成功时回调data字段的解析结果
 */
fun <R> BaseRequestParam.toFtResponse(
    clazz: Class<R>,
    succeedListener: (R) -> Unit,
    failedListener: ((FtHttpFailedResult) -> Unit)? = null
) {
    // Network and request failures reach failedListener directly through toClass; the lambda only
    // ever sees a parsed envelope.
    toClass(FtHttpResult::class.java, { ftHttpResult ->
        val dataStr = ftHttpResult.data ?: ""
        val dataObj = GsonUtil.getObject(dataStr, clazz)
        //约定若dataStr非空却解析失败则视为数据格式错误
        val dataFormatError = dataStr.isNotBlank() && dataObj == null
        if ("000000" == FtHttpResult.getSuccessCode(ftHttpResult.errCode) && !dataFormatError) {
            succeedListener.invoke(dataObj)
        } else {
            // A format error takes priority over the server's code; otherwise the envelope's
            // errCode is used, or STATUS_CODE_FAILED when it is null.
            failedListener?.invoke(
                FtHttpFailedResult(
                    if (dataFormatError) FtHttpFailedResult.STATUS_CODE_FAILED_DATA_FORMAT_ERROR else ftHttpResult.errCode
                        ?: FtHttpFailedResult.STATUS_CODE_FAILED, ftHttpResult.msg, this@toFtResponse
                )
            )
        }
    }, failedListener)
}
