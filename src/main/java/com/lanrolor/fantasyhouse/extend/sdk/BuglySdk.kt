/*
 * Starts Bugly crash reporting with the SDK's context when init is called.
 */
package com.lanrolor.fantasyhouse.extend.sdk

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport

/** Bugly crash reporting. */
class BuglySdk(context: Context) : BaseSdk(context) {
    override val name = "Bugly"
    override val description = "崩溃上报"
    override val version = "4.1.9"

    /**
     * The third argument turns Bugly's debug mode off.
     */
    override fun init() = CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false)
}
