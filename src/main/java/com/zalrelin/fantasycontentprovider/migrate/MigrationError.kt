/*
 * Holds the integer codes and Chinese message texts that the migration classes pass to error
 * callbacks, for example MigrationGetter's ERR_CODE_INPUT_STREAM_NULL with its paired message.
 * Codes are not sequential, and several messages have no matching code.
 */
package com.zalrelin.fantasycontentprovider.migrate

object MigrationError {
    // 错误码
    const val ERR_CODE_SUCCEED = 0
    const val ERR_CODE_INPUT_STREAM_NULL = 4
    const val ERR_CODE_EXCEPTION = 3
    const val ERR_CODE_URI_ERROR = 5

    // 错误信息
    const val ERR_MSG_SUCCEED = "迁移成功"
    const val ERR_MSG_INPUT_STREAM_NULL = "输入流为空"
    const val ERR_MSG_SHOW_DIALOG_MAX = "超过提示的最大次数"
    const val ERR_MSG_UNINSTALL = "未安装应用 PackageName="
    const val ERR_MSG_START_APP_EXCEPTION = "启动App异常"
    const val ERR_MSG_INTENT_NULL = "获取启动intent为空"
    const val ERR_MSG_USER_CANCEL = "用户取消"
    const val ERR_MSG_URI_ERROR = "查询Uri错误"
    const val ERR_MSG_REGISTER_FAILED = "注册Provider异常"
}
