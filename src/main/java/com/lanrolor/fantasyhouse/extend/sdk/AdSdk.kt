/*
 * Connects the aggregate ad library to the app's analytics and crash reporting. init configures
 * AggregateAD and registers this one object as its crash listener, global ad listener and extended
 * action, so the library's later callbacks arrive in the overrides below. Load, receive, exposure
 * and error callbacks become Sensors and Umeng events. A behavioural reward turns minutes into
 * offline ad-free time. Errors are also appended to the shared records list, which every instance
 * writes to.
 */
package com.lanrolor.fantasyhouse.extend.sdk

import android.content.Context
import android.widget.Toast
import com.quadalio.common.data.InternalBehavior
import com.quadalio.core.ad.AdType
import com.quadalio.core.ad.data.AdError
import com.quadalio.core.ad.data.AdInfo
import com.quadalio.core.ad.listener.IAggregateGlobalAdListener
import com.quadalio.core.api.AggregateAD
import com.quadalio.core.api.Config
import com.quadalio.core.api.CrashListener
import com.quadalio.core.api.IExtendedAction
import com.funshion.video.task.FSExecutor
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.report.sensors.SensorsCache
import com.lanrolor.fantasyhouse.utils.AdFreeManager
import com.lanrolor.fantasyhouse.utils.DateUtils
import com.lanrolor.fantasyhouse.utils.DebugUtils
import com.lanrolor.fantasyhouse.utils.ParamsSignUtils
import com.lanrolor.fantasyhouse.utils.getAppNo
import com.lanrolor.fantasyhouse.utils.getChannel
import com.aldenex.common.help.getPrefLong
import com.aldenex.common.help.putPrefLong
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

class AdSdk(context: Context) : BaseSdk(context), IAggregateGlobalAdListener, CrashListener,
    IExtendedAction {

    companion object {

        private const val TAG = "AdSdk"

        /**
         * Shared by all instances. Once it holds more than 100 entries, onError drops the oldest
         * before adding, so it settles at 101 entries.
         */
        val records = mutableListOf<String>()

    }

    override val name: String
        get() = "聚合广告"

    override val description: String
        get() = "聚合广告，头条、广点通、adsuiy"

    override val version: String
        get() = "1.0.0"

    override fun giveBehavioralRewards(behavior: InternalBehavior?) {
        // A failure while crediting time or showing the toast is printed and sent to Bugly. If
        // that upload also fails, it is only printed, so an Exception here never leaves the
        // callback.
        try {
            // A null behaviour, or a time of zero or less, grants nothing and shows no toast.
            if (behavior != null && behavior.noAdvertisementTime > 0) {
                // Converts minutes to milliseconds; the Long literal makes the product a Long. For
                // example, 30 minutes gives 30 * 60 * 1000 = 1,800,000 ms.
                val noAdvertisementMillis = behavior.noAdvertisementTime * 60 * 1000L
                AdFreeManager.addOfflineAdFreeDuration(noAdvertisementMillis)
                Toast.makeText(
                    context,
                    "获得奖励，免广告${behavior.noAdvertisementTime}分钟",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                CrashReport.postCatchedException(e)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }

    }

    override fun init() {
        FSExecutor.getInstance().init()
        // The application instance is passed here, not the stored context. The auth key, channel
        // and Sensors anonymous id are read only once, at this call.
        AggregateAD.init(
            App.INSTANCE,
            Config.Builder()
                .setDebug(false)
                .setAppNo(context.getAppNo())
                .setAuthKey(ParamsSignUtils.getAutoKey())
                .setChannel(context.getChannel())
                .setSensorId(SensorsDataAPI.sharedInstance().anonymousId)
                .setDebugOnlineStrategy(false)
                .setInterfaceCode(12)
                .setAdTimeout(5000L)
                .setCrashListener(this)
                .setGlobalAdListener(this)
                .setExtendedAction(this)
                .setDefaultStrategy("default_ad_strategy.json")
                .setCloseGroupCache(
                    context.resources.getInteger(R.integer.space_id_read_feeds),
                    context.resources.getInteger(R.integer.space_id_read_reward_video)
                )
                .build()
        )
    }

    /**
     * Each load request goes straight to SensorsCache with its count num.
     */
    override fun onStartLoad(num: Int) {
        SensorsCache.reportAdRequest(num)
    }

    override fun onReceived(info: AdInfo?) {
        DebugUtils.i(TAG, "onReceived adInfo=$info")
        try {
            // A null info, or a null field in it, becomes the fallback text, so both attributes
            // are always present in the Umeng event.
            val result = HashMap<String, Any>()
            result["attr_ad_space_name"] = info?.adSpaceName ?: "未知"
            result["attr_ad_sdk"] = info?.sdkType ?: "未知"
            MobclickAgent.onEventObject(App.INSTANCE, "event_ad_received", result)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun onExposure(info: AdInfo?) {
        DebugUtils.i(TAG, "onExposure adInfo=$info")
        // Sensors reporting needs a non-null info, but the Umeng event further down is sent even
        // when info is null.
        if (info != null) {
            // Only gromore full-video ads go to Sensors with their ecpm.
            if (info.sdkType == "gromore" && info.adType == AdType.FULL_VIDEO) {
                SensorsCache.reportAdvertisingExposure(
                    info.adType,
                    info.adSpaceName,
                    info.ecpm
                )
            }
            // Holds the time of the last daily Ad_exposure_onlyone event and defaults to 0 before
            // one is stored. Only the first exposure on a new day tracks the event and overwrites
            // this time.
            val prefLong =
                context.getPrefLong("ad_exposure_only_one_date", 0)
            if (!DateUtils.isSameDay(System.currentTimeMillis(), prefLong)) {
                SensorsCache.track("Ad_exposure_onlyone")
                context.putPrefLong(
                    "ad_exposure_only_one_date",
                    System.currentTimeMillis()
                )
                DebugUtils.i(TAG, "onExposure 神策上报当天广告曝光")
            } else {
                DebugUtils.i(TAG, "onExposure 神策已经上报过当天广告曝光，本次不上报")
            }
        }
        try {
            val result = HashMap<String, Any>()
            result["attr_ad_space_name"] = info?.adSpaceName ?: "未知"
            result["attr_ad_sdk"] = info?.sdkType ?: "未知"
            MobclickAgent.onEventObject(App.INSTANCE, "event_ad_exposure", result)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun onClickClose(info: AdInfo?) {

    }

    override fun onReward(info: AdInfo?) {

    }

    override fun onRenderError(info: AdInfo?, error: AdError?) {
        DebugUtils.e(TAG, "onRenderError adError=$error adInfo=$info")
    }

    override fun onError(info: AdInfo?, error: AdError?) {
        try {
            val result = HashMap<String, Any>()
            result["attr_ad_space_name"] = info?.adSpaceName ?: "未知"
            result["attr_ad_sdk"] = info?.sdkType ?: "未知"
            // The code and the message fall back separately, so a null error puts the fallback
            // text in both places of one string.
            result["attr_error_msg"] =
                "errCode = ${error?.code ?: "未知"}, errMsg = ${error?.msg ?: "未知"}"
            MobclickAgent.onEventObject(App.INSTANCE, "event_ad_error", result)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        if (records.size > 100) {
            records.removeAt(0)
        }
        // A null info or error is stored as the text null, through toString.
        records.add("${info.toString()}_${error.toString()}")
    }

    override fun onVideoCached(info: AdInfo?) {

    }

    override fun onVideoError(info: AdInfo?, error: AdError?) {

    }

    override fun onVideoComplete(info: AdInfo?) {

    }

    override fun onClickEnter(info: AdInfo?) {

    }

    override fun onFinish(info: AdInfo?) {

    }

    /**
     * Crash reports from the ad library reach Bugly as caught exceptions. A null throwable is
     * dropped, and a failing upload is only printed.
     */
    override fun uploadException(e: Throwable?) {
        try {
            if (e != null) {
                CrashReport.postCatchedException(e)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }


}
