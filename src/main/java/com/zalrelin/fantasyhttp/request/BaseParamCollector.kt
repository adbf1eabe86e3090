package com.zalrelin.fantasyhttp.request

/**
 * 每次请求的基础参数
 */
abstract class BaseParamCollector {

    /**
     * 每次请求的基础参数
     */
    open fun getBaseParam(): MutableMap<String, Any>? = null

    /**
     * 生成缓存key时需要排除的参数名
     */
    open fun excludeCacheKeys(): Array<String>? = null
}
