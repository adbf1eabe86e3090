/*
 * Adds JSON-string input on top of the shared requester chain for POST JSON requests.
 */
package com.zalrelin.fantasyhttp.request

import com.zalrelin.fantasyhttp.ParamSigner
import com.zalrelin.fantasyhttp.request.impl.PostJsonRequestParam

import okhttp3.OkHttpClient

/**
 * POST.JSON请求包装类
 */
class PostRequester(
    requestParam: PostJsonRequestParam, client: OkHttpClient,
    signer: ParamSigner?
) : BaseRequester(requestParam, client, signer),
    PostRequestParam {

    /**
     * The cast holds because the constructor only accepts a PostJsonRequestParam.
     */
    override fun add(jsonString: String): PostRequester {
        (requestParam as PostJsonRequestParam).add(jsonString)
        return this
    }

}
