/*
 * Sets up the report library at start-up and attaches properties to its events. init configures it
 * with the auth key and request parameters, registers static and dynamic super properties, and
 * then tracks an sdk_init event. This order means the properties are registered before that first
 * track call. Failures on the report side come back through onReportException and go to Umeng and
 * the debug log.
 */
package com.lanrolor.fantasyhouse.extend.sdk

import android.content.Context
import com.zalrelin.report.ConfigOptions
import com.zalrelin.report.FantasyReport
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.utils.DebugUtils
import com.lanrolor.fantasyhouse.utils.ParamsSignUtils
import com.lanrolor.fantasyhouse.utils.UMengAgentUtils
import com.lanrolor.fantasyhouse.utils.getAndroidId
import com.lanrolor.fantasyhouse.utils.getAppNo
import com.lanrolor.fantasyhouse.utils.getChannel
import com.aldenex.common.help.versionName
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONException
import org.json.JSONObject

class FantasyReportSdk(context: Context) : BaseSdk(context) {

    companion object {

        private const val TAG = "FantasyReportSdk"

    }

    override val name: String
        get() = "饭团数据"

    override val description: String
        get() = "实时数据上报，埋点，分析"

    override val version: String
        get() = FantasyReport.sharedInstance().sdkVersion

    override fun init() {
        val options = ConfigOptions()
        options.setDebugModel(false)
        options.setAuthKey(ParamsSignUtils.getAutoKey())
        options.setRequestParams(buildRequestParams())
        options.setFlushBulkSize(1)
        // Inside the lambda, this is the enclosing FantasyReportSdk, which the handler uses to get
        // its context.
        options.setReportExceptionCallback{ onReportException(this, it)}
        FantasyReport.init(context, options)
        registerSuperProperties(context)
        trackSdkInit()
    }

    private fun onReportException(sdk: FantasyReportSdk, it: Throwable?) {
        // A null throwable, or a throwable with no message, is reported as the text null.
        val msg = it?.message ?: "null"
        UMengAgentUtils.dot(sdk.context, "ft_report_error", msg)
        DebugUtils.e(TAG, msg)
        it?.printStackTrace()
    }

    private fun buildRequestParams(): JSONObject {
        val json = JSONObject()
        json.put("app_no", context.getAppNo())
        json.put("interfaceCode", 12)
        json.put("platform", 0)
        json.put("channel", context.getChannel())
        json.put("uuid", App.INSTANCE.getAndroidId())
        json.put("sensorid", SensorsDataAPI.sharedInstance().anonymousId)
        json.put("packageName", context.packageName)
        json.put("versionName", context.versionName)
        return json
    }

    private fun registerSuperProperties(context: Context) {
        try {
            val json = JSONObject()
            json.put("channel", context.getChannel())
            json.put("platform_type", "Android")
            // This value is captured once, holding whatever App.oaId is at registration time.
            json.put("oaid", App.oaId)
            FantasyReport.sharedInstance().registerSuperProperties(json)
            FantasyReport.sharedInstance().registerDynamicSuperProperties { buildDynamicProperties() }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Reads App.oaId again each time the library calls it, so an oaid set after init can still be
     * included. A blank oaid gives an empty object and adds nothing.
     */
    private fun buildDynamicProperties(): JSONObject {
        val jsonObject = JSONObject()
        if (!App.oaId.isBlank()) {
            jsonObject.put("oaid", App.oaId)
        }
        return jsonObject
    }

    private fun trackSdkInit(){
        try {
            val json = JSONObject()
            json.put("channel", context.getChannel())
            FantasyReport.sharedInstance().track("sdk_init", json)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

}
