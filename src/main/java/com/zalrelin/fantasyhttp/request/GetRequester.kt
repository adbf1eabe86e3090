package com.zalrelin.fantasyhttp.request

import com.zalrelin.fantasyhttp.ParamSigner
import com.zalrelin.fantasyhttp.request.impl.GetRequestParam

import okhttp3.OkHttpClient

/**
 * get请求包装类
 */
open class GetRequester(
    requestParam: GetRequestParam,
    client: OkHttpClient,
    signer: ParamSigner?,
) : BaseRequester(requestParam, client, signer)
