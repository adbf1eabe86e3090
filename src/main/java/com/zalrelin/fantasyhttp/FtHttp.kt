/*
 * Builds GET and JSON-POST request params and executes them synchronously. The collector's base
 * parameters are read when each param is built, not when it is sent. create() must run first
 * because it sets library-wide logging and cache-key exclusions. execute() derives a client from
 * RxHttp's shared OkHttpClient with the param's own timeouts, then passes it and the config's
 * signer to the requester for that param's type.
 */
package com.zalrelin.fantasyhttp

import com.zalrelin.fantasyhttp.request.BaseParamCollector
import com.zalrelin.fantasyhttp.request.GetRequester
import com.zalrelin.fantasyhttp.request.PostRequester
import com.zalrelin.fantasyhttp.request.impl.BaseRequestParam
import com.zalrelin.fantasyhttp.request.impl.GetRequestParam
import com.zalrelin.fantasyhttp.request.impl.PostJsonRequestParam
import com.zalrelin.fantasyhttp.rxhttp.param.excludeCacheKeys
import com.zalrelin.fantasyhttp.utils.LogUtils
import com.zalrelin.fantasyhttp.utils.StringUtils
import java.io.IOException
import java.util.concurrent.TimeUnit.MILLISECONDS
import rxhttp.RxHttpPlugins

/**
 * Builds request params carrying the collector's base parameters (taken when the param is built)
 * and runs them on RxHttp's client with each param's own timeouts and the config's signer.
 */
class FtHttp private constructor(private val config: Config) {

    class Config(val baseUrl: String, val collector: BaseParamCollector?, val signer: ParamSigner?)

    companion object {
        /**
         * Both settings are global, so a second create() replaces the logging flag and exclusions
         * for every instance.
         */
        fun create(config: Config, isDebug: Boolean): FtHttp {
            LogUtils.enabled = isDebug
            excludeCacheKeys = config.collector?.excludeCacheKeys() ?: emptyArray()
            return FtHttp(config)
        }
    }

    /**
     * StringUtils.format fills the url with formatArgs; baseUrl defaults to the config's but can
     * be overridden per call.
     */
    fun buildGetParam(url: String, vararg formatArgs: Any, baseUrl: String = config.baseUrl) =
        GetRequestParam(baseUrl, StringUtils.format(url, *formatArgs), config.collector?.getBaseParam())

    fun buildPostJsonParam(url: String, vararg formatArgs: Any, baseUrl: String = config.baseUrl) =
        PostJsonRequestParam(baseUrl, StringUtils.format(url, *formatArgs), config.collector?.getBaseParam())

    @Throws(IOException::class)
    fun <R> execute(p: BaseRequestParam, clazz: Class<R>): R {
        // newBuilder keeps the shared client's pool and interceptors, so only the three timeouts
        // differ per request.
        val client = RxHttpPlugins.getOkHttpClient().newBuilder()
            .connectTimeout(p.connectTimeoutMillis.toLong(), MILLISECONDS)
            .readTimeout(p.readTimeoutMillis.toLong(), MILLISECONDS)
            .writeTimeout(p.writeTimeoutMillis.toLong(), MILLISECONDS)
            .build()
        // Any param type other than the two built here fails with an IOException naming its
        // requestType.
        return when (p) {
            is GetRequestParam -> GetRequester(p, client, config.signer).execute(clazz)
            is PostJsonRequestParam -> PostRequester(p, client, config.signer).execute(clazz)
            else -> throw IOException("unknown request type ${p.requestType}")
        }
    }
}
