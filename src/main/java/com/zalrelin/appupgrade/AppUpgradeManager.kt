/*
 * Checks the backend for a higher version code and offers the upgrade on the resumed activity,
 * which it tracks through lifecycle callbacks registered in init. upgrade fetches the data. offer
 * then either opens AwakenActivity or builds the dialog and keeps it in shown, and report sends
 * each choice back. If no activity is available, or the one holding the dialog goes away, the
 * offer moves to pending, and frontActivity shows it on the next resumed activity.
 */
package com.zalrelin.appupgrade

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.pm.PackageInfoCompat
import com.allenliu.versionchecklib.R.id.versionchecklib_version_dialog_cancel
import com.allenliu.versionchecklib.R.id.versionchecklib_version_dialog_commit
import com.google.gson.JsonParser
import com.zalrelin.appupgrade.mapping.UpgradeData
import com.zalrelin.appupgrade.mapping.UpgradeReportData
import com.zalrelin.appupgrade.ui.AwakenActivity
import com.zalrelin.appupgrade.ui.DownloadMsgDialog
import com.zalrelin.appupgrade.utils.LogUtils
import com.zalrelin.fantasycontentprovider.migrate.AppMigrationManager
import com.zalrelin.fantasyhttp.utils.GsonUtil
import java.lang.ref.WeakReference
import rxhttp.wrapper.utils.JsonUtil

/**
 * Asks the backend for the newest version; when it is newer than this app, shows it on the screen
 * in front: AwakenActivity when it names another installed app, otherwise DownloadMsgDialog, whose
 * update button hands the download URL to the system. Each choice is reported.
 */
class AppUpgradeManager private constructor(private val context: Application, private val options: ConfigOptions) {

    /**
     * Behaviour codes sent by report: update pressed, later pressed, and the other app opened.
     */
    companion object {
        const val BEHAVIOR_UPDATE = 1
        const val BEHAVIOR_NEXT_TIME = 2
        const val BEHAVIOR_AWAKEN = 3

        private var instance: AppUpgradeManager? = null

        @JvmStatic
        fun init(context: Context, options: ConfigOptions) {
            LogUtils.debug = options.isDebugModel
            val app = context.applicationContext as Application
            // init must run before getInstance. Its context's application context must be an
            // Application, or the cast throws.
            instance = AppUpgradeManager(app, options).also { app.registerActivityLifecycleCallbacks(it.frontActivity) }
        }

        @JvmStatic
        fun getInstance(): AppUpgradeManager =
            instance ?: throw IllegalStateException("AppUpgradeManager.init has not run")

        @JvmStatic
        fun getSdkVersion() = "1.0.0"
    }

    private val api = AppUpgradeApi("")

    /** The offer waiting for a screen (none was in front, or the one it was on went before it was answered). */
    private var pending: UpgradeData? = null
    /** The offer's dialog on screen (until it is answered) and the activity it is on. */
    private var shown: Triple<Activity, DownloadMsgDialog, UpgradeData>? = null

    /** The resumed activity, where the offer is shown; a waiting offer is shown on the next one resumed. */
    private val frontActivity = object : Application.ActivityLifecycleCallbacks {
        // Held weakly so a gone activity is not kept alive. It is cleared when that same activity
        // pauses, so it is set only between a resume and its pause.
        var resumed: WeakReference<Activity>? = null
        override fun onActivityResumed(activity: Activity) {
            resumed = WeakReference(activity)
            // pending is cleared before offer runs, so offer can set it again if this activity is
            // already finishing.
            pending?.let { pending = null; offer(it) }
        }
        override fun onActivityPaused(activity: Activity) {
            if (resumed?.get() === activity) resumed = null
            // a screen that goes (a splash finishing) takes its dialog: the offer waits for the next screen
            shown?.takeIf { it.first === activity && (activity.isFinishing || activity.isChangingConfigurations) }?.let {
                shown = null
                it.second.dismiss()
                pending = it.third
            }
        }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun upgrade() {
        api.getUpgradeData(options.requestParams, object : IGetCommonListener<UpgradeData?> {
            override fun onSuccess(data: UpgradeData?) {
                // Data counts only with a long version code strictly above this install's. Null
                // data or an equal or lower code offers nothing.
                val current = PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
                LogUtils.i("升级配置 versionCode=${data?.versionCode} current=$current")
                if (data != null && data.versionCode > current) offer(data)
            }

            override fun onFailed(msg: String) = LogUtils.e("获取升级配置失败 $msg")
        })
    }

    private fun offer(data: UpgradeData) {
        // A missing or finishing activity parks the offer in pending. A later offer overwrites one
        // already waiting.
        val activity = frontActivity.resumed?.get()?.takeUnless { it.isFinishing } ?: run {
            LogUtils.i("没有前台页面，升级提示等下一个页面")
            pending = data
            return
        }
        val target = data.packageName
        // AwakenActivity is used only when the target package is set, differs from this app, and
        // is installed; otherwise the dialog is shown.
        if (!target.isNullOrBlank() && target != context.packageName && AppMigrationManager.isAppInstalled(context, target)) {
            activity.startActivity(Intent(activity, AwakenActivity::class.java)
                .putExtra(AwakenActivity.INTENT_PACKAGE_NAME, target)
                .putExtra(AwakenActivity.INTENT_CANCELABLE, !data.forceUpdate)
                .putExtra(AwakenActivity.INTENT_TITLE, data.title)
                .putExtra(AwakenActivity.INTENT_CONTENT, data.content))
            // The awaken choice is reported as soon as the activity is started. shown is not set,
            // so a pause never moves this offer.
            report(data, BEHAVIOR_AWAKEN)
            return
        }
        // The dialog can be cancelled only when the update is not forced.
        val dialog = DownloadMsgDialog.Builder(activity).setCancelable(!data.forceUpdate)
            .setTitle(data.title ?: context.getString(R.string.app_upgrade_default_title)).setMessage(data.content)
            .setVersion(context.getString(R.string.app_upgrade_version, data.versionName))
            .setSize(context.getString(R.string.app_upgrade_size, data.size))
            .setTime(context.getString(R.string.app_upgrade_time, data.time)).create()
        dialog.findViewById<View>(versionchecklib_version_dialog_commit)?.setOnClickListener {
            report(data, BEHAVIOR_UPDATE)
            // With a forced update the dialog stays open and shown is kept, so it is still moved
            // to pending if this activity finishes.
            if (!data.forceUpdate) shown = null
            // runCatching keeps an unopenable download URL from throwing out of the click; the
            // failure is only logged.
            runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.downloadUrl))) }
                .onFailure { LogUtils.e("打开下载地址失败", it) }
            if (!data.forceUpdate) dialog.dismiss()
        }
        dialog.findViewById<View>(versionchecklib_version_dialog_cancel)?.setOnClickListener {
            report(data, BEHAVIOR_NEXT_TIME)
            shown = null
            dialog.dismiss()
        }
        // Cancelling, possible only when not forced, clears shown without a report.
        dialog.setOnCancelListener { shown = null }
        dialog.show()
        // shown is set after show, so the pause callback can find and dismiss this dialog.
        shown = Triple(activity, dialog, data)
    }

    private fun report(data: UpgradeData, behavior: Int) {
        // channel, versionName and sensorid come from requestParams as text; a missing key leaves
        // that field null.
        val params = options.requestParams
        val report = UpgradeReportData().apply {
            channel = params["channel"]?.toString()
            versionName = params["versionName"]?.toString()
            packageName = context.packageName
            sensorid = params["sensorid"]?.toString()
            appVersionCode = data.versionCode
            updateConfigId = data.id
            downloadUrl = data.downloadUrl
            this.behavior = behavior
        }
        // The report object is turned into JSON with Gson and then into a map, which the API takes
        // as parameters.
        val map = JsonUtil.toMap(JsonParser.parseString(GsonUtil.toJson(report)).asJsonObject)
        api.reportUpgradeData(map, object : IGetCommonListener<String?> {
            override fun onSuccess(data: String?) = LogUtils.i("升级行为已上报 behavior=$behavior")
            override fun onFailed(msg: String) = LogUtils.e("升级行为上报失败 $msg")
        })
    }
}
