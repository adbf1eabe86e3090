/*
 * Holds one failed request: its error code, an optional message and the request parameters that
 * produced it, plus the shared failure codes as strings.
 */
package com.zalrelin.fantasyhttpwrap.mapping

import com.zalrelin.fantasyhttp.request.impl.BaseRequestParam

/**
 * errCode is private, so callers can read back only msg and requestParam from an instance.
 */
data class FtHttpFailedResult(
        private var errCode: String,
        var msg: String? = null,
        var requestParam : BaseRequestParam
) {
    companion object {
        /**错误码统一定为400xx*/
        val STATUS_CODE_FAILED = "40000"
        val STATUS_CODE_FAILED_NETWORK_UNAVAILABLE = "40001"
        val STATUS_CODE_FAILED_DATA_FORMAT_ERROR = "40002" //数据格式错误

        /**
         * 未知错误码
         * */
        val STATUS_CODE_FAILED_UNKNOWN = "100999"
        val STATUS_CODE_REPEAT_UPDATE = "200015" //重复更新
        val STATUS_CODE_FAILED_NOT_LOGIN = "200001" //未登录状态
        val STATUS_CODE_FAILED_LOGIN_ANOTHER = "200002" //此账号已在其他设备上登录
    }
}
