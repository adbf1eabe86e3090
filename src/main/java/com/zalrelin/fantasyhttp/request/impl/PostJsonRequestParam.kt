/*
 * Marks parameters as POST JSON and can fill them from a JSON object string.
 */
package com.zalrelin.fantasyhttp.request.impl

import com.zalrelin.fantasyhttp.request.PostRequestParam
import com.zalrelin.fantasyhttp.utils.GsonUtil
import com.google.gson.JsonObject

import rxhttp.wrapper.utils.JsonUtil

/**
 * Post.json请求参数
 */
class PostJsonRequestParam(
    baseUrl: String = "",
    url: String,
    baseParam: Map<String, Any>?
) :
    BaseRequestParam(baseUrl, url, baseParam), PostRequestParam {
    /**
     * 设置json参数，解析json字符串后将非空的值逐个添加为参数
     * @param jsonString json字符串
     */
    override fun add(jsonString: String): PostJsonRequestParam {
        // Each top-level entry becomes a parameter through add, overwriting same-named keys;
        // entries whose converted value is null are skipped.
        val jsonObject = GsonUtil.fromJson(jsonString, JsonObject::class.java)
        JsonUtil.toMap(jsonObject).forEach {
            val key = it.key
            val value = it.value
            if (value != null) {
                add(key, value)
            }
        }
        return this
    }

    /**
     * Makes BaseRequester build the call with postFtJsonParam.
     */
    override val requestType: String
        get() = POST_JSON
}
