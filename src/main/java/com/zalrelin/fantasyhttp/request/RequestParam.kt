/*
 * Declares the chainable setters shared by parameter holders and requesters; each returns a
 * RequestParam so calls chain, and implementations narrow the return type.
 */
package com.zalrelin.fantasyhttp.request

import com.zalrelin.fantasyhttp.ParamSigner

import rxhttp.wrapper.cahce.CacheMode

/**
 * 带RxHttpParams扩展的方法
 */
interface RequestParam {

    /**
     * 添加Key-Value形式的参数
     * @param key 参数名
     * @param value 参数值
     */
    fun add(key: String, value: Any): RequestParam

    fun addAll(map: Map<String, Any>): RequestParam

    fun addAllHeader(map: Map<String, String>): RequestParam

    /**
     * 添加请求头
     */
    fun addHeader(key: String, value: String): RequestParam


    /**
     * 缓存策略
     */
    fun cacheMode(mode: CacheMode): RequestParam

    /**
     * 设置缓存有效期
     */
    fun cacheTime(timeMillis: Long): RequestParam

    /**
     * 设置超时时间
     */
    fun connectTimeout(connectTimeout: Int): RequestParam

    /**
     * Stops the configured base parameters from being merged into the request.
     */
    fun disableBaseParam(): RequestParam

    /**
     * Turns off signing altogether.
     */
    fun disableParamSigner(): RequestParam

    /**
     * 读取超时时间
     */
    fun readTimeout(readTimeout: Int): RequestParam

    /**
     * Null here lets a requester fall back to its own signer.
     */
    fun setParamSigner(paramSigner: ParamSigner?): RequestParam

    /**
     * 写入超时时间
     */
    fun writeTimeout(writeTimeout: Int): RequestParam
}
