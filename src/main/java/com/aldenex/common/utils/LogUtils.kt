package com.aldenex.common.utils

/** The common library's log, through the libraries' LogUtils. */
object LogUtils {
    fun i(tag: String, msg: String) = com.jalvabex.baselib.utils.LogUtils.i(tag, msg)
}
