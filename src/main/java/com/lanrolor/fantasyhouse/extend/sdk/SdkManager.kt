/*
 * Initialises SDKs one at a time in list order, skipping any whose enable is false. For each one
 * it logs the name, description, version and the time its init took, then logs the total time and
 * count at the end.
 */
package com.lanrolor.fantasyhouse.extend.sdk

import com.lanrolor.fantasyhouse.utils.DebugUtils

object SdkManager {

    private const val TAG = "SdkManager"

    fun initSdk(sdks: List<BaseSdk>) {
        var count = 0
        DebugUtils.d(TAG, "sdk初始化开始")
        val startTotal = System.currentTimeMillis()
        sdks.forEach {
            if (it.enable) {
                DebugUtils.d(TAG, "------------------------------------------------")
                val sdkStart = System.currentTimeMillis()
                DebugUtils.d(TAG, "name: ${it.name}")
                DebugUtils.d(TAG, "description: ${it.description}")
                DebugUtils.d(TAG, "version: ${it.version}")
                try {
                    // If init throws, the error is printed and its message logged, or an empty
                    // line if there is no message, and the loop continues with the next SDK.
                    it.init()
                } catch (t: Throwable) {
                    t.printStackTrace()
                    val msg = t.message
                    DebugUtils.d(TAG, if (msg == null) "" else msg)
                }
                val sdkEnd = System.currentTimeMillis()
                DebugUtils.d(TAG, "主线程初始化耗时: ${sdkEnd - sdkStart}毫秒")
                DebugUtils.d(TAG, "------------------------------------------------")
                // This counts the SDK even when init threw, so the total is the number of enabled
                // SDKs, not the number that succeeded.
                count++
            }
        }
        val endTotal = System.currentTimeMillis()
        DebugUtils.d(TAG, "主线程初始化总耗时: ${endTotal - startTotal}毫秒")
        DebugUtils.d(TAG, "sdk初始化结束，总共初始化${count}个SDK")
    }
}
