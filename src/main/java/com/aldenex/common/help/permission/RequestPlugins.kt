/*
 * Holds two process-wide callback slots, one for permission results and one for request callbacks;
 * @Volatile makes writes visible across threads.
 */
package com.aldenex.common.help.permission

/**
 * <p/>权限返回回调唯一管理类
 */
object RequestPlugins {

    /**
     * <p/>请求权限结果回调对象
     */
    @Volatile var sResultCallback: OnPermissionsResultCallback? = null

    /**
     * <p/>允许弹出权限回调
     */
    @Volatile
    var sRequestCallback: OnRequestPermissionsResultCallback? = null

    /**
     * <p/>允许权限申请回调器
     */
    fun setOnPermissionsResultCallback(callback: OnPermissionsResultCallback) {
        // Each call replaces the previous holder, so only the last registered callback is kept.
        this.sResultCallback = callback
    }

    /**
     * <p/>允许权限申请结果回调器
     */
    fun setOnRequestPermissionsCallback(callback: OnRequestPermissionsResultCallback) {
        this.sRequestCallback = callback
    }
}
