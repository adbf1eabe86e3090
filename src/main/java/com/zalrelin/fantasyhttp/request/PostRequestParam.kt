package com.zalrelin.fantasyhttp.request

/**
 * A POST request that can also take its parameters from a JSON string.
 */
interface PostRequestParam : RequestParam {

    /**
     *添加Body可在json中添加参数
     * @param jsonString json字符串
     */
    fun add(jsonString: String): PostRequestParam
}
