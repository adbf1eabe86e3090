/*
 * Starts the Sensors Analytics SDK, registers device-wide super properties and per-user profile
 * properties, records an install event, and fetches the list of event names that may be reported.
 * registerAllProperties is shared by init and by LocalReceiver. LocalReceiver re-runs it when a
 * serial-number or OAID broadcast arrives, so identifiers obtained later still reach the SDK.
 * allowReport answers from the fetched list, so it returns false for every name until the
 * coroutine started in init has filled that list.
 */
package com.lanrolor.fantasyhouse.extend.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.jalvabex.baselib.utils.LogUtils
import com.jalvabex.common.location.isolate.LocationIsolateManager
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.help.http.provider.NetDataProvider
import com.lanrolor.fantasyhouse.utils.DebugUtils
import com.lanrolor.fantasyhouse.utils.DeviceInfo
import com.lanrolor.fantasyhouse.utils.getChannel
import com.lanrolor.fantasyhouse.utils.getPrefInt
import com.aldenex.common.help.getPrefInt
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/***
 * 神策數據
 */
class SensorsSdk(context: Context) : BaseSdk(context) {

    companion object {
        const val TAG = "SensorsSdk"
        private const val serverUrl =
            "https://analytics.example/sa?project=production&token=YOUR_SENSORS_TOKEN"

        /**
         * A plain membership test, so a name matches only when it is spelled exactly as in the
         * server's list.
         */
        fun allowReport(event: String) = needReportEventNames.contains(event)

        val SA_SERVER_URL: String
            get() = serverUrl

        /**
         * Only init's coroutine adds to this list, and nothing clears it.
         */
        private val needReportEventNames = ArrayList<String>()

        /**
         * Turns the stored preference into the reported code: a stored 0 is reported as 1, a
         * stored 1 as 2, and any other stored value as 0.
         */
        private fun getReadingSex(context: Context) =
            when (context.getPrefInt("reading_sex")) {
                0 -> 1
                1 -> 2
                else -> 0
            }

        /**
         * 注册应用公共属性3
         */
        private fun registerSuperProperties(context: Context) {
            val serialNum = DeviceInfo.getSerialNumber(context)       //设备ID
            val readingSex = getReadingSex(context)       //阅读性别偏好

            // Every put sits inside the try with the register call, so a JSONException from any
            // put skips registering all of these properties.
            val superProperties = JSONObject()
            try {
                superProperties.put("channel", context.getChannel())
                superProperties.put("platform_type", "Android")

                superProperties.put("serial_num", serialNum)
                superProperties.put("oaid", App.oaId)
                superProperties.put("sex", readingSex)
                SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * 注册应用公共属性、用户属性
         */
        private fun registerAllProperties(context: Context) {
            registerSuperProperties(context)
            registerUserProperties(context)
        }

        /**
         * 注册应用'用户属性'
         */
        fun registerUserProperties(context: Context) {
            val serialNum = DeviceInfo.getSerialNumber(context)       //设备ID
            val readingSex = getReadingSex(context)       //阅读性别偏好
            //设备id
            SensorsDataAPI.sharedInstance().profileSet("serial_num", serialNum)
            //oaid
            SensorsDataAPI.sharedInstance().profileSet("oaid", App.oaId)

            //书架总书籍
            SensorsDataAPI.sharedInstance()
                .profileSet("book_count", App.db.bookDao.getAllBookCount())
            //阅读性别偏好
            SensorsDataAPI.sharedInstance().profileSet("sex", readingSex)
            //隔离用户
            SensorsDataAPI.sharedInstance().profileSet(
                "is_block", LocationIsolateManager.isIsolate()
            )
        }
    }

    /**
     * 安装次数
     */
    private fun trackInstall() {
        // The broad catch keeps an install-tracking failure from aborting init, which still goes
        // on to log the distinct id and fetch the event list.
        try {
            val properties = JSONObject()
            properties.put("channel", context.getChannel())
            SensorsDataAPI.sharedInstance().trackAppInstall(properties)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override val version: String
        get() = SensorsDataAPI.sharedInstance().sdkVersion

    override fun init() {
        val saConfigOptions = SAConfigOptions(SA_SERVER_URL).apply {
            setAutoTrackEventType(3)
            enableLog(false)
        }
        // Both property registration and install tracking come after this start call, so
        // sharedInstance refers to the configured SDK.
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions)
        SensorsDataAPI.sharedInstance().setFlushNetworkPolicy(255)
        registerAllProperties(context)
        trackInstall()
        LogUtils.i(TAG, SensorsDataAPI.sharedInstance().distinctId)
        // If the response is null, or its list is null, nothing is added and allowReport keeps
        // returning false.
        launch {
            NetDataProvider.getSensorsPointInfo()?.let {
                needReportEventNames.addAll(it.needReportEventNameList ?: emptyList())
            }
        }
    }

    override val description = "实时数据上报，埋点，分析"
    override val name = "神策数据"

    class LocalReceiver : BroadcastReceiver() {
        /**
         * Every broadcast is handed to PushAutoTrackHelper first. Only the two identifier actions
         * below trigger re-registration.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            when (intent?.action) {
                "com.app.intent.action.SERIAL_NUMBER" -> {
                    DebugUtils.i("APP", "SensorsSdk update SERIAL_NUMBER")
                    // A null context skips re-registration silently. The OAID branch below behaves
                    // identically.
                    context?.let { registerAllProperties(it) }
                }
                "com.app.intent.action.OAID" -> {
                    DebugUtils.i("APP", "SensorsSdk update OAID")
                    context?.let { registerAllProperties(it) }
                }
            }
        }
    }
}
