package com.lanrolor.fantasyhouse.help

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport
import java.io.File

/** Writes an uncaught exception to crash.log in the app's files, reports it, then lets it go on. */
class CrashHandler(val context: Context) : Thread.UncaughtExceptionHandler {
    private val default = Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        runCatching {
            File(context.filesDir, "crash.log").appendText("${System.currentTimeMillis()} ${t.name}\n${e.stackTraceToString()}\n")
            CrashReport.postCatchedException(e)
        }
        default?.uncaughtException(t, e)
    }
}
