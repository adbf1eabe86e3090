/*
 * Shows a diagnostic text screen that gathers the app version, channel, push token, stored
 * book-source versions, location-isolation state, ad-free time and ad configuration plus ad error
 * records into one block of text. All display work goes through refreshInfo, which asks
 * AdFreeManager for the ad-free durations and, inside that callback, fills the AppInfo holder and
 * renders its toString into the text view. The options menu changes shared state (the
 * isolation-data toggle, the ad-free grant, the close_isolate preference) and then calls
 * refreshInfo, so the text always reflects the state just set. The main-thread handler drives the
 * periodic refresh and the delayed shutdown that follows an isolation switch.
 */
package com.lanrolor.fantasyhouse.ui.about

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import com.quadalio.core.api.AggregateAD
import com.quadalio.core.database.entitys.AdSequence
import com.quadalio.core.database.entitys.AdSpace
import com.jalvabex.baselib.utils.LogUtils
import com.jalvabex.common.location.isolate.LocationIsolateManager
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseActivity
import com.lanrolor.fantasyhouse.bookshelf.source.SourceUpdater
import com.lanrolor.fantasyhouse.databinding.ActivityAboutAppInfoBinding
import com.lanrolor.fantasyhouse.extend.sdk.AdSdk
import com.lanrolor.fantasyhouse.help.ActivityHelp
import com.lanrolor.fantasyhouse.utils.AdFreeManager
import com.lanrolor.fantasyhouse.utils.getChannel
import com.lanrolor.fantasyhouse.utils.getPrefBoolean
import com.aldenex.common.help.getPrefBoolean
import com.aldenex.common.help.getPrefLong
import com.lanrolor.fantasyhouse.utils.getPrefString
import com.aldenex.common.help.getPrefString
import com.aldenex.common.help.versionCode
import com.aldenex.common.help.versionName
import com.lanrolor.fantasyhouse.utils.putPrefBoolean
import com.aldenex.common.help.putPrefBoolean
import java.text.DecimalFormat

class InfoActivity : BaseActivity<ActivityAboutAppInfoBinding>() {

    /**
     * Read during each refresh to decide whether the city and area details are added; flipped only
     * by the menu.
     */
    private var isShowIsolateData = false

    /**
     * Single holder reused on every refresh, so each render overwrites the previous values.
     */
    private var appInfo = AppInfo()

    companion object {
        private const val TAG = "InfoActivity"
        // One decimal place, used for the remaining ad-free minutes.
        val decimalFormat = DecimalFormat("0.0")
        fun openActivity(activity: Activity) {
            activity.startActivity(Intent(activity, InfoActivity::class.java))
        }
    }

    /**
     * Bound to the main looper, so refreshInfo and the delayed shutdown steps touch views and
     * activities on the UI thread.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            refreshInfo()
            // Re-posting itself keeps the refresh cycling every 10 seconds once a first message 0
            // has arrived.
            sendEmptyMessageDelayed(0, 10000L)
        }
    }

    /**
     * The result reaches onResult only through AdFreeManager's callback, so callers must do their
     * rendering inside onResult.
     */
    private fun adFreeTime(onResult: (String) -> Unit) {
        AdFreeManager.queryAdFreeTotalDuration(object : AdFreeManager.OnAdFreeTotalDurationCallback {
            override fun onAdFreeTotalDuration(leftDuration: Long, totalDuration: Long, livingDuration: Long) {
                val sb = StringBuffer()
                val deadline = AdFreeManager.offlineDeadline
                // Milliseconds to minutes: 90000 ms gives 1.5 and prints as "1.5"; any value at or
                // below zero is clamped so it prints "0.0".
                val leftMinutes = leftDuration / 60000F
                val leftDurationStr = decimalFormat.format(if (leftMinutes <= 0F) 0F else leftMinutes)
                sb.append("\n")
                    .append("免广截止时间：")
                    .append(deadline)
                    .append("\n")
                    .append("免广剩余时间：")
                    .append(leftDurationStr)
                    .append("分钟")
                onResult.invoke(sb.toString())
            }
        })
    }

    /**
     * Builds three labelled sections (ad spaces, ad sequences, AdSdk error records), each entry
     * followed by a dashed separator; an empty source leaves only its heading.
     */
    private fun getAdInfo(): String {
        val adSpaces: Iterable<AdSpace> = AggregateAD.getAdSpaces()
        val adSequences: Iterable<AdSequence> = AggregateAD.getAdSequences()
        var adInfo = ""
        adInfo = "$adInfo\n广告位:\n"
        for (adSpace in adSpaces) {
            adInfo = "$adInfo$adSpace\n-----------------------------\n"
        }
        adInfo = "${adInfo}广告序列:\n"
        for (advertSequence in adSequences) {
            adInfo = "$adInfo$advertSequence\n-----------------------------\n"
        }
        adInfo = "${adInfo}错误日志:\n"
        val errors = AdSdk.records
        for (error in errors) {
            adInfo = "$adInfo$error\n-----------------------------\n"
        }
        return adInfo
    }

    private fun getIsolateInfo(): StringBuffer {
        return StringBuffer().apply {
            append("屏蔽城市：")
            append(LocationIsolateManager.cityList).append("\n")
            append("城市信息：")
            append(LocationIsolateManager.areaStr)
        }
    }

    /**
     * toString reads versions, preferences and ad state at the moment it is called, so every
     * refresh shows current values rather than a snapshot.
     */
    inner class AppInfo {
        var adFreeTime = ""
        var isolateStr: String? = null
        override fun toString(): String {
            return StringBuffer().apply {
                append("版本：")
                append("${versionName}-${versionCode}")
                append("\n")
                append("渠道：")
                append(getChannel())
                append("\n")
                append("友盟Token：")
                append(getPrefString("umentPushToken"))
                append("\n\n")
                append("书源：")
                append(getSourceInfo())
                append("\n\n")
                append("屏蔽状态：")
                append(LocationIsolateManager.isIsolate())
                // A null isolateStr leaves out the isolation details entirely; refreshInfo sets it
                // to null when the toggle is off.
                isolateStr?.let {
                    append("\n")
                    append(it)
                }
                // 免广时间
                append("\n")
                append(adFreeTime).append("\n")

                append(getAdInfo())
            }.toString()
        }
    }

    private fun getSourceInfo(): String {
        // Versions are stored per source type under a key suffixed with that type, so each type is
        // read with its own key.
        val normalCurSourceVersion = getPrefLong("current_sources_version_${SourceUpdater.NORMAL_SOURCE}")
        val formatCurSourceVersion = getPrefLong("current_sources_version_${SourceUpdater.FORMAT_SOURCE}")
        return "\n普通源-> type=${SourceUpdater.NORMAL_SOURCE}, version=$normalCurSourceVersion \n" +
                "正版源-> type=${SourceUpdater.FORMAT_SOURCE}, version=$formatCurSourceVersion"
    }

    private fun refreshInfo() {
        // The holder fields and the text view are updated only when the ad-free callback fires,
        // and the toggle is checked at that moment.
        adFreeTime { adFreeTime ->
            appInfo.adFreeTime = adFreeTime
            if (isShowIsolateData)
                appInfo.isolateStr = getIsolateInfo().toString()
            else
                appInfo.isolateStr = null
            binding.tvInformation.text = appInfo.toString()
        }
    }

    private fun showIsolateData() {
        isShowIsolateData = !isShowIsolateData
    }

    /**
     * Returns true if the activity started; any Throwable is logged and turned into false instead
     * of being thrown.
     */
    private fun startApp(context: Context, intent: Intent): Boolean {
        return try {
            context.startActivity(intent)
            true
        } catch (e: Throwable) {
            LogUtils.i(TAG, "启动App异常")
            false
        }
    }

    /**
     * Flips the stored close_isolate flag; the toast asks for a restart before the new value is
     * used.
     */
    private fun switchIsolate() {
        val close = getPrefBoolean("close_isolate", false)
        putPrefBoolean("close_isolate", !close)
        Toast.makeText(this, "请重启APP", Toast.LENGTH_SHORT).show()
        // Activities are finished at 2 seconds and the process is killed at 3, so the screens
        // close before the process ends.
        handler.postDelayed({
            ActivityHelp.finishAllActivity()
        }, 2000L)
        handler.postDelayed({
            Process.killProcess(Process.myPid())
        }, 3000L)
    }


    override fun getViewBinding(): ActivityAboutAppInfoBinding {
        return ActivityAboutAppInfoBinding.inflate(layoutInflater)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        setSupportActionBar(binding.titleBar.toolbar)
        refreshInfo()
    }

    override fun onCompatCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.about_app_info, menu)
        return super.onCompatCreateOptionsMenu(menu)
    }

    /**
     * Every branch changes state first and then refreshes, so the text shows the result right
     * away; the super result is returned whatever the item.
     */
    override fun onCompatOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_show_or_hide_isolate_info -> {
                showIsolateData()
                refreshInfo()
            }
            R.id.menu_clear_ad_free_time -> {
                AdFreeManager.cancelAdFree(false)
                refreshInfo()
            }
            R.id.menu_close_isolate -> {
                switchIsolate()
                refreshInfo()
            }
        }
        return super.onCompatOptionsItemSelected(item)
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        return super.onMenuOpened(featureId, menu)
    }

}
