/*
 * Collects everything one request needs: URL parts, dynamic and base parameters, headers, cache
 * settings, timeouts and signing options. Setters mutate this object and return it, so one
 * instance is filled by chained calls before a requester reads it. requestUrl joins the base and
 * relative URL, requestParams merges base parameters into the dynamic ones, and subclasses fix
 * requestType to one of the companion constants.
 */
package com.zalrelin.fantasyhttp.request.impl

import com.zalrelin.fantasyhttp.ParamSigner
import com.zalrelin.fantasyhttp.request.RequestParam

import rxhttp.wrapper.cahce.CacheMode

abstract class BaseRequestParam(
    val baseUrl: String = "",
    var url: String,
    val baseParam: Map<String, Any>? = null
) : RequestParam {

    companion object {
        /**
         * Values of requestType that BaseRequester's buildRxHttp knows how to dispatch.
         */
        const val GET = "get"
        const val POST_JSON = "post_json"
    }

    /**
     * Zero means no caching; BaseRequester only applies cacheMode when this is positive.
     */
    var cacheTime: Long = 0
        private set

    var cacheMode: CacheMode = CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK
        private set

    /**
     * 请求的动态参数
     */
    val paramMap: MutableMap<String, Any> = mutableMapOf()

    /**
     * 请求头
     */
    val headerMap: MutableMap<String, String> = mutableMapOf()

    var connectTimeoutMillis: Int = 5000
        private set

    var readTimeoutMillis: Int = 5000
        private set

    var writeTimeoutMillis: Int = 5000
        private set

    var addBaseParamEnable: Boolean = true
        private set

    var paramSignerEnable: Boolean = true
        private set

    /**
     * Null lets the requester's constructor signer be used instead.
     */
    var paramSigner: ParamSigner? = null
        private set

    /**
     * 合并后的参数
     */
    val requestParams: MutableMap<String, Any>
        get() {
            // Merges into paramMap itself, after the dynamic entries, so a base key overwrites a
            // dynamic key of the same name and the base entries remain in paramMap after the first
            // read.
            if (addBaseParamEnable) {
                baseParam?.let {
                    paramMap.putAll(it)
                }
            }
            return paramMap
        }

    val requestUrl: String
        get() {
            // Any url starting with http is taken as absolute and returned unchanged.
            if (url.startsWith("http")) {
                return url
            }
            // One trailing slash is dropped from the base and a leading one is ensured on url,
            // e.g. base "api/" with url "list" gives "api/list"; an empty base with "list" gives
            // "/list".
            var tempUlr = baseUrl
            if (tempUlr.endsWith("/")) {
                tempUlr = tempUlr.dropLast(1)
            }
            return tempUlr + if (url.startsWith("/")) url else "/${url}"
        }


    abstract val requestType: String

    override fun toString(): String {
        return "(baseUrl='$baseUrl', url='$url', baseParam=$baseParam, paramMap=$paramMap, " +
                "headerMap=$headerMap, cacheTime=$cacheTime, connectTimeoutMillis=$connectTimeoutMillis, " +
                "readTimeoutMillis=$readTimeoutMillis, writeTimeoutMillis=$writeTimeoutMillis, " +
                "addBaseParamEnable=$addBaseParamEnable, paramSignerEnable=$paramSignerEnable)"
    }

    override fun add(key: String, value: Any): BaseRequestParam {
        paramMap[key] = value
        return this
    }

    override fun addAll(map: Map<String, Any>): BaseRequestParam {
        paramMap.putAll(map)
        return this
    }

    override fun addAllHeader(map: Map<String, String>): BaseRequestParam {
        headerMap += map
        return this
    }

    override fun addHeader(key: String, value: String): BaseRequestParam {
        headerMap[key] = value
        return this
    }

    override fun cacheMode(mode: CacheMode): BaseRequestParam {
        this.cacheMode = mode
        return this
    }

    override fun cacheTime(timeMillis: Long): BaseRequestParam {
        this.cacheTime = timeMillis
        return this
    }

    override fun connectTimeout(connectTimeout: Int): BaseRequestParam {
        this.connectTimeoutMillis = connectTimeout
        return this
    }

    override fun disableBaseParam(): BaseRequestParam {
        this.addBaseParamEnable = false
        return this
    }

    override fun disableParamSigner(): BaseRequestParam {
        this.paramSignerEnable = false
        return this
    }

    override fun readTimeout(readTimeout: Int): BaseRequestParam {
        this.readTimeoutMillis = readTimeout
        return this
    }

    override fun setParamSigner(signer: ParamSigner?): BaseRequestParam {
        this.paramSigner = signer
        return this
    }

    override fun writeTimeout(writeTimeout: Int): BaseRequestParam {
        this.writeTimeoutMillis = writeTimeout
        return this
    }

}
