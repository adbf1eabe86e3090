package com.zalrelin.fantasyhttp.rxhttp.param

import com.zalrelin.fantasyhttp.ParamSigner
import okhttp3.Request
import rxhttp.wrapper.annotation.Param
import rxhttp.wrapper.param.JsonParam
import rxhttp.wrapper.param.NoBodyParam

/** Parameter names left out of cache keys (the collector's excludeCacheKeys, set by FtHttp.create). */
@Volatile
internal var excludeCacheKeys: Array<String> = emptyArray()

/** Replaces "sign" with the signer's signature of all the other parameters; no signer, no sign. */
private fun MutableMap<String, Any?>.sign(signer: ParamSigner?) {
    remove("sign")
    signer?.sign(HashMap(this))?.let { put("sign", it) }
}

private fun Map<String, Any?>.forCacheKey() = filterKeys { it !in excludeCacheKeys }

/** GET with the parameters in the query, signed. */
@Param(methodName = "getFt")
class GetFtParam(url: String, var paramSigner: ParamSigner?) : NoBodyParam(url) {
    override fun buildRequest(): Request {
        queryParam.sign(paramSigner)
        return super.buildRequest()
    }

    override fun getCacheKey(): String = cacheKeyOf(queryParam.forCacheKey())
}

/** POST of one JSON object holding the parameters, signed. */
@Param(methodName = "postFtJsonParam")
class PostFtJsonParam(url: String, var paramSigner: ParamSigner?) : JsonParam(url) {
    override fun buildRequest(): Request {
        bodyParam.sign(paramSigner)
        return super.buildRequest()
    }

    override fun getCacheKey(): String = cacheKeyOf(bodyParam.forCacheKey())
}
