/*
 * Marks a parameter set as a GET request; everything else is inherited.
 */
package com.zalrelin.fantasyhttp.request.impl

/**
 * Get请求参数
 */
class GetRequestParam(
    baseUrl: String = "",
    url: String,
    baseParam: Map<String, Any>?
) :
    BaseRequestParam(baseUrl, url, baseParam) {

    override val requestType: String
        get() = GET
}
