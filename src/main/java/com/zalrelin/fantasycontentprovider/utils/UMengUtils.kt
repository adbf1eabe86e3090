/*
 * Forwards analytics events to MobclickAgent and catches any Throwable from it. A missing
 * initialisation or a reporting failure therefore becomes a warning log and never reaches the
 * caller. The overloads cover no parameter, a string parameter and a map of attributes.
 */
package com.zalrelin.fantasycontentprovider.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

object UMengUtils {

    fun onEvent(context: Context, eventName: String, parmas: String) {
        try {
            MobclickAgent.onEvent(context, eventName, parmas)
        } catch (t: Throwable) {
            LogUtils.w("友盟上报没有初始化，或者友盟上报发生了异常")
        }
    }

    fun onEventObject(context: Context, eventName: String, map: Map<String, Any>) {
        try {
            MobclickAgent.onEventObject(context, eventName, map)
        } catch (t: Throwable) {
            LogUtils.w("友盟上报没有初始化，或者友盟上报发生了异常")
        }
    }

    fun onEvent(context: Context, eventName: String) {
        try {
            MobclickAgent.onEvent(context, eventName)
        } catch (t: Throwable) {
            LogUtils.w("友盟上报没有初始化，或者友盟上报发生了异常")
        }
    }
}
