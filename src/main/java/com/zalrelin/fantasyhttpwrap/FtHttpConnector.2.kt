package com.zalrelin.fantasyhttpwrap

import android.content.Context
import com.zalrelin.fantasyhttp.request.impl.BaseRequestParam
import com.zalrelin.fantasyhttp.utils.GsonUtil
import com.zalrelin.fantasyhttp.utils.LogUtils
import com.zalrelin.fantasyhttp.utils.NetworkUtils
import com.zalrelin.fantasyhttpwrap.mapping.FtHttpFailedResult
import com.zalrelin.fantasyhttpwrap.mapping.FtHttpResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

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

/**
 * 统计域名请求失败次数（同步方法）
 */
@Suppress("UNCHECKED_CAST")
@Synchronized
internal fun incrementHostErrorCount(baseParam: BaseRequestParam) {
    // Both @Synchronized top-level functions lock the same file class, so this read-then-write
    // never interleaves with removeHostErrorCount.
    try {
        val hostErrorMap = FtHttpConnector.instance.configManager.getHostErrorMap()
        // A host with no entry counts from 0, so its first failure stores 1.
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
        val hostErrorMap = FtHttpConnector.instance.configManager.getHostErrorMap()
        // remove returns the old count, so the log is written only when the host had failures.
        hostErrorMap.remove(baseParam.baseUrl)?.run {
            LogUtils.i("移除失败统计 url=" + baseParam.requestUrl + " count=" + this)
        }
    } catch (e: Exception) {
        LogUtils.e("移除统计域名错误次数异常 e=" + e.message + " BaseRequestParam=" + baseParam)
    }
}

suspend fun <R> BaseRequestParam.toClass(
    clazz: Class<R>,
    failedListener: ((FtHttpFailedResult) -> Unit)? = null,
    context: CoroutineContext = Dispatchers.IO
): R? {
    val ftHttpConnector = FtHttpConnector.instance
    // The network check runs on the caller's context before switching dispatcher.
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
    // No listener is passed here, so a network or request failure reaches failedListener once,
    // below, with STATUS_CODE_FAILED and a null msg.
    val ftHttpResult = toClass(FtHttpResult::class.java)
    if (ftHttpResult != null) {
        // Success depends only on getSuccessCode mapping errCode to "000000".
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
    return toClass(String::class.java, failedListener, Dispatchers.IO)
}


fun <R> BaseRequestParam.toClass(
    clazz: Class<R>,
    succeedListener: (R) -> Unit,
    failedListener: ((FtHttpFailedResult) -> Unit)? = null,
) {
    val ftHttpConnector = FtHttpConnector.instance
    if (!checkNetworkAvailable(this, ftHttpConnector.context, failedListener)) return
    // A new scope is made per call, and both listeners run on a defaultPool thread, not the
    // caller's.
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
    // The same failedListener goes to toClass, so exceptions thrown inside this lambda, including
    // from succeedListener, are reported as STATUS_CODE_FAILED_UNKNOWN.
    toClass(FtHttpResult::class.java, { ftHttpResult ->
        val dataStr = ftHttpResult.data ?: ""
        val dataObj = GsonUtil.getObject(dataStr, clazz)
        //约定若dataStr非空却解析失败则视为数据格式错误
        val dataFormatError = dataStr.isNotBlank() && dataObj == null
        if ("000000" == FtHttpResult.getSuccessCode(ftHttpResult.errCode) && !dataFormatError) {
            succeedListener.invoke(dataObj)
        } else {
            failedListener?.invoke(
                FtHttpFailedResult(
                    if (dataFormatError) FtHttpFailedResult.STATUS_CODE_FAILED_DATA_FORMAT_ERROR else ftHttpResult.errCode
                        ?: FtHttpFailedResult.STATUS_CODE_FAILED, ftHttpResult.msg, this@toFtResponse
                )
            )
        }
    }, failedListener)
}
