/*
 * Thin wrappers: log calls, analytics events through MobclickAgent, a manufacturer check and
 * recursive file deletion.
 */
package com.lanrolor.fantasyhouse.utils

import android.content.Context
import android.os.Build
import android.util.Log
import com.umeng.analytics.MobclickAgent
import java.io.File

/** Log lines of the app. */
object DebugUtils {
    fun i(tag: String, msg: String) = Log.i(tag, msg)
    fun d(tag: String, msg: String) = Log.d(tag, msg)
    fun e(tag: String, msg: String) = Log.e(tag, msg)
}

/** UMeng counting events ("dots"). */
object UMengAgentUtils {
    fun dot(context: Context, event: String) = MobclickAgent.onEvent(context, event)
    fun dot(context: Context, event: String, value: String) = MobclickAgent.onEvent(context, event, value)
}

object RomUtils {
    /**
     * A case-insensitive match on the manufacturer only, not on the ROM itself.
     */
    fun isMiui() = Build.MANUFACTURER.equals("Xiaomi", true)
}

object FileUtils {
    /**
     * Deletes a directory together with its contents.
     */
    fun deleteFile(path: String) = File(path).deleteRecursively()
}
