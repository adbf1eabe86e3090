/*
 * Lists the app's SDKs in the order SdkManager initialises them. SensorsSdk comes before the SDKs
 * whose init reads the SensorsDataAPI anonymous id.
 */
package com.lanrolor.fantasyhouse.extend.sdk

import android.content.Context

object SdkManageWrapper {

    fun initSdk(context: Context) {
        SdkManager.initSdk(
            listOf(
                BuglySdk(context),
                UMengSdk(context),
                SensorsSdk(context),
                FantasyReportSdk(context),
                AdSdk(context),
                AppUpgradeSdk(context),
                FantasyMigrationSdk(context)
            )
        )
    }
}
