/*
 * Connects the upgrade library to app start-up. init gives AppUpgradeManager the auth key, the
 * channel and a fixed set of request parameters. The companion's upgrade() later asks the same
 * manager singleton to run an upgrade.
 */
package com.lanrolor.fantasyhouse.extend.sdk

import android.content.Context
import com.zalrelin.appupgrade.AppUpgradeManager
import com.zalrelin.appupgrade.ConfigOptions
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.utils.getAndroidId
import com.lanrolor.fantasyhouse.utils.getAppNo
import com.lanrolor.fantasyhouse.utils.getChannel
import com.aldenex.common.help.versionName
import com.lanrolor.fantasyhouse.utils.ParamsSignUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import java.util.HashMap

class AppUpgradeSdk(context: Context) : BaseSdk(context) {

    companion object {
        fun upgrade() {
            AppUpgradeManager.getInstance().upgrade()
        }
    }

    override val name: String
        get() = "饭团升级"

    override val description: String
        get() = "升级app，可以跨应用安装"

    /**
     * The version comes from the library itself, not from a fixed value.
     */
    override val version: String
        get() = AppUpgradeManager.getSdkVersion()

    override fun init() {
        AppUpgradeManager.init(
            context,
            ConfigOptions()
                .setAuthKey(ParamsSignUtils.getAutoKey())
                .setChannel(context.getChannel())
                .setRequestParams(buildRequestParams())
                .setDebugModel(false)
        )
    }

    /**
     * Uses the same keys and values as FantasyReportSdk's request JSON, but as a map. The Android
     * id, Sensors id and version name are read once, when init runs.
     */
    private fun buildRequestParams(): Map<String, Any> {
        val map = HashMap<String, Any>()
        map["app_no"] = context.getAppNo()
        map["interfaceCode"] = 12
        map["platform"] = 0
        map["channel"] = context.getChannel()
        map["uuid"] = App.INSTANCE.getAndroidId()
        map["sensorid"] = SensorsDataAPI.sharedInstance().anonymousId
        map["packageName"] = context.packageName
        map["versionName"] = context.versionName
        return map
    }

}
