/*
 * Wraps a BaseRequestParam and turns it into an rxhttp call run on the given OkHttpClient. Every
 * builder method forwards to the wrapped parameter object and returns this requester, so calls
 * chain and nothing reaches the network until execute. executeAs then picks a signer, builds the
 * call from the request type, URL and merged parameters, adds headers and the client, sets caching
 * and runs it.
 */
package com.zalrelin.fantasyhttp.request

import com.zalrelin.fantasyhttp.ParamSigner
import com.zalrelin.fantasyhttp.request.impl.BaseRequestParam
import com.zalrelin.fantasyhttp.rxhttp.RxHttp

import java.io.IOException

import okhttp3.OkHttpClient

import rxhttp.wrapper.cahce.CacheMode
import rxhttp.wrapper.param.AbstractParam

/**
 * 请求参数的跟帧
 * @param client 执行请求的客户端
 * @param signer 请求参数未指定签名器时使用的签名器
 */
open class BaseRequester(
    val requestParam: BaseRequestParam,
    private val client: OkHttpClient,
    private val signer: ParamSigner?,
) : RequestParam {

    /**
     * Maps the type string to a call builder; only GET and POST_JSON are handled, and any other
     * value throws.
     */
    private fun buildRxHttp(
        requestType: String,
        requestUrl: String,
        requestParam: Map<String, Any>,
        paramSigner: ParamSigner?
    ): RxHttp<out AbstractParam<*>, *> {
        return when (requestType) {
            BaseRequestParam.GET -> RxHttp.getFt(requestUrl, paramSigner).addAll(requestParam)
            BaseRequestParam.POST_JSON -> RxHttp.postFtJsonParam(requestUrl, paramSigner)
                .addAll(requestParam)

            else -> {
                throw RuntimeException("未知请求类型")
            }
        }
    }

    @Throws(IOException::class)
    private fun <R> executeAs(clazz: Class<R>): R {
        // An enabled request uses its own signer and falls back to the constructor's signer when
        // that is null; after disableParamSigner the signer is null either way.
        val tempParamSigner: ParamSigner? = if (requestParam.paramSignerEnable) {
            requestParam.paramSigner ?: signer
        } else null
        val rxHttp = run {
            buildRxHttp(
                requestParam.requestType,
                requestParam.requestUrl,
                requestParam.requestParams,
                tempParamSigner
            )
        }
        rxHttp.addAllHeader(requestParam.headerMap).setOkClient(client)
        // A cache time of zero or below, which is the default, forces network-only, so a chosen
        // cacheMode only takes effect once cacheTime is positive.
        if (requestParam.cacheTime > 0) {
            rxHttp.setCacheValidTime(requestParam.cacheTime)
            rxHttp.setCacheMode(requestParam.cacheMode)
        } else {
            rxHttp.setCacheMode(CacheMode.ONLY_NETWORK)
        }
        // Executes synchronously on the calling thread and converts the response to clazz.
        return rxHttp.executeClass(clazz)
    }

    override fun cacheMode(mode: CacheMode): RequestParam {
        requestParam.cacheMode(mode)
        return this
    }

    @Throws(IOException::class)
    fun execute(): String {
        // Shortcut that reads the response body as a String.
        return execute(String::class.java)
    }

    override fun add(key: String, value: Any): BaseRequester {
        requestParam.add(key, value)
        return this
    }

    override fun addAll(map: Map<String, Any>): BaseRequester {
        requestParam.addAll(map)
        return this
    }

    override fun addAllHeader(map: Map<String, String>): BaseRequester {
        requestParam.addAllHeader(map)
        return this
    }

    override fun addHeader(key: String, value: String): BaseRequester {
        requestParam.addHeader(key, value)
        return this
    }

    override fun cacheTime(timeMillis: Long): BaseRequester {
        requestParam.cacheTime((timeMillis))
        return this
    }

    override fun connectTimeout(connectTimeout: Int): BaseRequester {
        requestParam.connectTimeout(connectTimeout)
        return this
    }

    /**
     * Only flips a flag; base parameters are merged later, when requestParams is read.
     */
    override fun disableBaseParam(): BaseRequester {
        requestParam.disableBaseParam()
        return this
    }

    override fun disableParamSigner(): BaseRequester {
        requestParam.disableParamSigner()
        return this
    }

    @Throws(IOException::class)
    fun <R> execute(clazz: Class<R>): R {
        return executeAs(clazz)
    }

    override fun readTimeout(readTimeout: Int): BaseRequester {
        requestParam.readTimeout(readTimeout)
        return this
    }

    override fun setParamSigner(paramSigner: ParamSigner?): BaseRequester {
        requestParam.setParamSigner(paramSigner)
        return this
    }

    override fun writeTimeout(writeTimeout: Int): BaseRequester {
        requestParam.writeTimeout(writeTimeout)
        return this
    }

}
