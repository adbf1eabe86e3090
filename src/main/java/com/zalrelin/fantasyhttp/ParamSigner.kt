package com.zalrelin.fantasyhttp

/**
 * 签名器
 * 对参数进行处理
 */
interface ParamSigner {

    /**
     * 对参数进行处理
     */
    fun sign(map: Map<String, *>): String?
}
