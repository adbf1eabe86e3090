/*
 * Envelope of a service reply, holding a status code, a message and an optional payload, which
 * FtResponseParser fills by conversion.
 */
package com.lanrolor.fantasyhouse.help.http.provider.mapping

/**
 * 网络返回对象
 */
class FtResponse {
    var errCode = "" //返回状态码
    var msg = "" //代码描述
    var data: String? = null //返回数据

    override fun toString(): String {
        return "FtResponse(errCode='$errCode', msg='$msg', data=$data)"
    }

}
