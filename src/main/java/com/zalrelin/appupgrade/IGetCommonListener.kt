package com.zalrelin.appupgrade

/** Result of an upgrade request, on the main thread. */
interface IGetCommonListener<T> {
    fun onSuccess(data: T)

    fun onFailed(msg: String)
}
