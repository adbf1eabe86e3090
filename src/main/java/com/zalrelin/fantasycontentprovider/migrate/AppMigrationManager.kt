/*
 * Runs a one-time data migration from another installed app through a content provider that app
 * exposes. start() fetches a remote config that names the source package, then on the main thread
 * registers a content observer on that provider's URI and schedules a query. A failed query may
 * show a dialog that launches the source app, and resume() then queries again. All state changes
 * go through the main-looper handler. Once any outcome calls finishMigration, a flag in
 * MigrationSharedPreferences stops further queries. The dialog needs a resumed Activity, which is
 * tracked through application lifecycle callbacks.
 */
package com.zalrelin.fantasycontentprovider.migrate

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import java.lang.ref.WeakReference
import com.zalrelin.fantasycontentprovider.api.MigrationHttpApi
import com.zalrelin.fantasycontentprovider.utils.LogUtils

/**
 * Lifecycle callbacks are registered only when applicationContext is an Application; otherwise
 * frontActivity stays null and dialog requests just sit in pendingDialog.
 */
class AppMigrationManager(internal val context: Context) {

    interface Callback {
        fun onMigrationSucceed(migrateJsonData: String?)
    }

    /**
     * Forwards each URI change notification to the given handler as a Message whose obj is that
     * URI; the one-argument overload posts nothing.
     */
    class MigrationContentObserver(private val handler: Handler) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            val msg = Message.obtain()
            msg.obj = uri
            handler.sendMessage(msg)
        }
    }

    companion object {
        const val TAG = "AppMigrationManager"

        const val INTENT_PACKAGE_NAME = "intent_package_name"
        const val INTENT_MSG = "intent_msg"

        /**
         * 获取app启动intent
         *
         * @param appPackageName app包名
         */
        @JvmStatic
        fun getOpenAppIntent(context: Context, appPackageName: String): Intent? {
            // Queries every launcher activity on the device and keeps the first whose package
            // matches, so the result targets that app's launcher entry; it is null when the
            // package has no such activity or is not installed.
            val activityName: String?

            val packageManager = context.packageManager

            val launcher = Intent(Intent.ACTION_MAIN)
            launcher.addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK is needed because startTargetApp starts this intent from the manager's
            // Context, which need not be an Activity.
            launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)

            val activities = packageManager.queryIntentActivities(launcher, PackageManager.GET_ACTIVITIES)
            activityName = activities
                .asSequence()
                .firstOrNull { it.activityInfo.packageName == appPackageName }
                ?.activityInfo?.name

            if (TextUtils.isEmpty(activityName)) {
                return null
            }
            // 设置ComponentName参数1:packageName参数2:MainActivity路径
            launcher.setComponent(ComponentName(appPackageName, activityName!!))
            return launcher
        }

        /**
         * 获取是否安装了指定App
         *
         * @param packageName app包名
         */
        @JvmStatic
        fun isAppInstalled(context: Context, packageName: String): Boolean {
            var packageInfo: PackageInfo? = null

            val manager = context.packageManager
            try {
                // getPackageInfo throws when the package is absent; the catch treats any exception
                // as not installed, so the method returns false.
                packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_GIDS)
            } catch (e: Exception) {
                LogUtils.e(TAG, "检查App是否安装异常。")
            }
            return null != packageInfo
        }

        /**
         * 开启日志
         * @param debug Boolean
         */
        @JvmStatic
        fun setDebug(debug: Boolean) {
            LogUtils.isLogModel = debug
        }

        @JvmStatic
        fun getSdkVersion(): String {
            return "1.0.2"
        }
    }

    /**
     * The observer, scheduled queries and query callbacks all post here, so the fields below are
     * changed on the main thread.
     */
    internal val handler: Handler = Handler(Looper.getMainLooper())
    var callback: Callback? = null
    internal var migrationSharedPreferences: MigrationSharedPreferences = MigrationSharedPreferences(context)
    private var contentObserver: MigrationContentObserver? = null
    private var migrationGetter: MigrationGetter? = null
    /**
     * Set after the dialog launched the source app, so resume() queries again when the user comes
     * back.
     */
    internal var restartOnResume: Boolean = false
    @Volatile
    internal var oldPackageName: String = ""
    private var migrationDialog: MigrationDialog? = null
    /**
     * With each failed query, count 1 may show the dialog, counts 2 to 4 retry after one second,
     * and later counts only log.
     */
    internal var failureCount = 0

    /** The resumed activity: the dialog needs an activity's window (the app context has none). */
    private var frontActivity: WeakReference<Activity>? = null
    /** A dialog waiting for an activity to be resumed. */
    private var pendingDialog: ((Activity) -> Unit)? = null

    init {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                frontActivity = WeakReference(activity)
                // pendingDialog is cleared before it is invoked, so a queued dialog runs at most
                // once.
                pendingDialog?.let { pendingDialog = null; it(activity) }
            }
            // Cleared only when the paused activity is the tracked one, so a late pause of an
            // older activity does not drop a newer one.
            override fun onActivityPaused(activity: Activity) { if (frontActivity?.get() === activity) frontActivity = null }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** Runs [show] on the resumed activity now, or on the next one resumed. */
    private fun onFrontActivity(show: (Activity) -> Unit) {
        // A finishing or collected activity counts as absent; a newer pending request replaces an
        // older one.
        frontActivity?.get()?.takeUnless { it.isFinishing }?.let(show) ?: run { pendingDialog = show }
    }

    private fun buildMigrationUri(): Uri? {
        return if (!TextUtils.isEmpty(oldPackageName)) {
            Uri.parse("content://${oldPackageName}.ft.migrationProvider/app_data")
        } else {
            null
        }
    }

    /**
     * This flag is the one stop condition: executeQueryBooks checks it before every query, so
     * after success, cancel or any error no later query runs.
     */
    internal fun finishMigration(
        errMsg: String,
        reason: String,
    ) {
        LogUtils.i(TAG, "设置任务结束 errMsg=$errMsg reason=$reason")
        migrationSharedPreferences.setMigrationFinish()
    }

    private fun handleMigrationSuccess(data: String?) {
        finishMigration("迁移成功", "迁移数据->${data ?: "null"}")
        callback?.onMigrationSucceed(data)
    }

    /**
     * Each call adds its own delayed post and none are cancelled, so overlapping calls can run
     * several queries.
     */
    internal fun scheduleQuery(delay: Long) {
        handler.postDelayed({
            executeQueryBooks()
        }, delay)
    }

    private fun registerObserver(observer: MigrationContentObserver) {
        buildMigrationUri()?.let { uri ->
            try {
                // Installation is checked first, so a missing source app gets its own error text
                // and neither the observer nor a query is set up.
                if (!isAppInstalled(context, oldPackageName)) {
                    throw RuntimeException("未安装应用 PackageName= $oldPackageName")
                }
                context.contentResolver.registerContentObserver(uri, true, observer)
            } catch (e: Exception) {
                val params = mutableMapOf<String, String>()

                val exceptionMsg = e.message ?: "null"
                if (exceptionMsg.startsWith("未安装应用 PackageName=")) {
                    params.put("errMsg", exceptionMsg)
                } else {
                    params.put("errMsg", "注册Provider异常")
                    params.put("Exception", exceptionMsg)
                }

                LogUtils.e(TAG, "注册Provider异常。${e.message}")
                return
            }
            // The first query runs 500 ms after registration.
            scheduleQuery(500)
        }
    }

    private fun executeQueryBooks() {
        // This guard also stops delayed posts that were still queued when migration finished.
        if (migrationSharedPreferences.isMigrationFinish()) {
            LogUtils.w(TAG, "迁移任务已经结束")
            return
        }

        buildMigrationUri()?.let { uri ->
            migrationGetter?.queryData(uri, {
                handler.post {
                    // Success clears restartOnResume, so returning to this app does not query
                    // again.
                    restartOnResume = false
                    handleMigrationSuccess(it)
                }
            }, { errCode, errMsg ->
                handler.post {
                    failureCount++
                    if (failureCount < 2) {
                        // The launch intent is resolved before any dialog; without one the
                        // migration ends, since the user cannot be sent to the source app.
                        val intent = getOpenAppIntent(context, oldPackageName)
                        if (intent == null) {
                            LogUtils.e(TAG, "获取启动intent为空。")
                            finishMigration("获取启动intent为空", "$errCode $errMsg")
                            return@post
                        }
                        // The dialog is allowed only while the stored show count is below 2, and
                        // that count goes up right after show() is called.
                        if (migrationSharedPreferences.getShowDialogTotal() < 2) onFrontActivity { activity ->
                            getMigrationDialog(activity,
                                {
                                    // On confirm, the source app is launched, a query is scheduled
                                    // in one second, and restartOnResume is set so the query
                                    // repeats when this app resumes.
                                    if (startTargetApp(intent)) {
                                        scheduleQuery(1000)
                                        restartOnResume = true
                                    } else {
                                        finishMigration("启动App异常", "$errCode $errMsg")
                                    }
                                },
                                {
                                    finishMigration("用户取消", "$errCode $errMsg")
                                }).show()
                            migrationSharedPreferences.countShowDialogTotal()
                        } else {
                            finishMigration("超过提示的最大次数", "$errCode $errMsg")
                            return@post
                        }
                    } else if (failureCount < 5) {
                        scheduleQuery(1000)
                    }
                    LogUtils.e(TAG, "获取数据失败 failureCount=$failureCount showDialogTotal=${migrationSharedPreferences.getShowDialogTotal()} errCode=$errCode errMsg=$errMsg")
                }
            })
        }
    }

    internal fun startTargetApp(intent: Intent): Boolean {
        try {
            // The extras tell the source app which package asked and why.
            intent.putExtra(INTENT_PACKAGE_NAME, this.context.packageName)
            intent.putExtra(INTENT_MSG, "迁移书籍")
            context.startActivity(intent)
            return true
        } catch (throwable: Throwable) {
            LogUtils.e(TAG, "startApp 异常", RuntimeException("启动App异常", throwable))
            return false
        }
    }

    private fun unregisterObserver() {
        try {
            // contentObserver stays non-null after this, so a later start() reuses the same
            // observer.
            contentObserver?.let { context.contentResolver.unregisterContentObserver(it) }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "注销Provider异常。${e.message}")
        }
    }

    fun destroy() {
        unregisterObserver()
    }

    internal fun getMigrationDialog(
        activity: Activity,
        commitClickListener: () -> Unit,
        cancelClickListener: (() -> Unit)? = null
    ): MigrationDialog {
        // The cached dialog is reused only for the same activity; listeners are set again on each
        // call so they capture the current intent and error text.
        val dialog = migrationDialog?.takeIf { it.ownerActivity === activity } ?: MigrationDialog(activity).apply { setOwnerActivity(activity) }
        dialog.setNotCanceled(true)
        dialog.setCancelClickListener {
            cancelClickListener?.invoke()
            dialog.dismiss()
        }
        dialog.setCommitClickListener {
            commitClickListener.invoke()
            dialog.dismiss()
        }
        migrationDialog = dialog
        return dialog
    }

    fun isMigrationFinish(): Boolean = migrationSharedPreferences.isMigrationFinish()

    /**
     * Queries again only after the dialog has launched the source app and no success has arrived
     * since.
     */
    fun resume() {
        if (restartOnResume) {
            scheduleQuery(500)
        }
    }

    /**
     * 开启迁移功能
     */
    fun start() {
        // Field writes and observer registration are posted to the main handler, whatever thread
        // delivers the config callback.
        MigrationHttpApi.getMigrationConfig{ enabled, packageName ->
            if (!enabled) {
                LogUtils.e("迁移开关未开启")
                return@getMigrationConfig
            }

            if (packageName.isBlank()) {
                LogUtils.e("未设置迁移包名，无法执行任务。")
                return@getMigrationConfig
            }

            if (packageName == context.packageName) {
                LogUtils.e("无法从自己zhe")
                return@getMigrationConfig
            }

            handler.post {
                oldPackageName = packageName

                // The getter and the observer are created once and reused when start() runs again.
                migrationGetter = migrationGetter ?: MigrationGetter(context)

                val observer = contentObserver ?: MigrationContentObserver(handler)
                contentObserver = observer

                registerObserver(observer)
            }
        }
    }
}
