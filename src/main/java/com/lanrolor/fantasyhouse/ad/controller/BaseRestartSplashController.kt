/*
 * Shows a wake-up ad when the app returns to the foreground after staying in the background long
 * enough, by listening to the application's activity lifecycle events. onActivityStarted and
 * onActivityStopped keep a count of started activities, and combine it with the task's top
 * activity and the screen state to decide when the app has left the foreground, recording the time
 * and a pending flag. The next onActivityResumed turns that flag into the restart state and calls
 * showRestartAd, which asks canShowAd first for the full-screen video slot and then for the splash
 * slot. The state and both timestamps live in the companion object, so every instance shares them.
 * init must run before any activity stops, because the power manager is read with a non-null
 * assertion.
 */
package com.lanrolor.fantasyhouse.ad.controller

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

import com.quadalio.adwrap.FullVideoAdController
import com.quadalio.adwrap.RewardVideoAdController
import com.quadalio.core.ad.data.AdError
import com.quadalio.core.ad.data.AdInfo
import com.quadalio.core.api.AggregateAD
import com.jalvabex.baselib.utils.LogUtils
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.ad.event.UMengEventHelper
import com.lanrolor.fantasyhouse.ui.main.FreeAdDialog
import com.quadalio.common.utils.ActivityUtils
import com.lanrolor.fantasyhouse.utils.AdFreeManager
import com.lanrolor.fantasyhouse.utils.getFreeMinute

/**
 * Description:唤醒闪屏
 *
 */
abstract class BaseRestartSplashController : Application.ActivityLifecycleCallbacks {

    private var wasStopped: Boolean = false

    /**
     * Set when a stop is judged to leave the foreground, and cleared by the next
     * onActivityResumed, which then tries a restart ad.
     */
    private var restartPending: Boolean = false

    /**
     * Goes up in onActivityStarted and down in onActivityStopped, never below zero, so a value
     * above zero after a stop means another activity of the app is still started.
     */
    private var startedActivityCount: Int = 0

    /**
     * Stays null until init runs; onActivityStopped dereferences it with a non-null assertion.
     */
    private var powerManager: PowerManager? = null

    private var freeAdDialog: FreeAdDialog? = null

    //广告是否关闭
    private var adClosed: Boolean = false

    /**
     * Captured in onActivityCreated when isMainActivity matches, and preferred by
     * resolveMainActivity as the owner of ad controllers.
     */
    private var mainActivity: FragmentActivity? = null

    /**
     * Each controller is kept for reuse while its owner activity is alive, and released in
     * onActivityDestroyed when that owner is destroyed.
     */
    private var fullVideoAdController: FullVideoAdController? = null
    private var rewardVideoAdController: RewardVideoAdController? = null

    companion object {
        private const val TAG = "BaseRestartSplashController"
        private const val STATE_FOREGROUND: Int = 0
        private const val STATE_RESTART: Int = 1
        private const val STATE_BACKGROUND: Int = 2
        // (declared before appState, which starts from STATE_FOREGROUND)
        private var appState: Int = 0 // STATE_FOREGROUND
        private var backgroundTime: Long = 0L
        private var resumeTime: Long = 0L

        /** 默认唤醒间隔20秒 */
        private var defaultRouseIntervalSeconds: Long = 20

        private const val DEBUG = false
        //判断当前的 app 是否在顶层
        fun isCurAppTop(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            val packageName: String = context.packageName
            val activityManager: ActivityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // getRunningTasks(1) asks only for the most recent task; any throwable it raises is
            // printed and treated as no task, so the method returns false.
            var taskInfo: List<ActivityManager.RunningTaskInfo?>? = null
            try {
                taskInfo = activityManager.getRunningTasks(1)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            if (taskInfo != null && taskInfo.isNotEmpty()) {
                val runningTaskInfo = taskInfo[0] ?: return false
                val topActivity: ComponentName? = runningTaskInfo.topActivity
                val baseActivity: ComponentName? = runningTaskInfo.baseActivity
                if (topActivity != null && baseActivity != null) {
                    val topActivityPackageName: String? = topActivity.packageName
                    val baseActivityPackageName: String? = baseActivity.packageName
                    // 判断前后台的关键就看 app 在不在前台
                    if (topActivityPackageName == packageName && baseActivityPackageName == packageName) {
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * 释放全屏视频广告
     */
    private fun destroyFullVideoAd() {
        fullVideoAdController?.run {
            onDestroy()
            // The field is cleared inside run so the next show call builds a new controller rather
            // than reusing a destroyed one.
            fullVideoAdController = null
        }
    }

    /**
     * 释放激励视频广告
     */
    private fun destroyRewardVideoAd() {
        rewardVideoAdController?.run {
            onDestroy()
            rewardVideoAdController = null
        }
    }

    /**
     * 获取用于初始化广告的MainActivity
     */
    private fun resolveMainActivity(activity: FragmentActivity): FragmentActivity {
        if (ActivityUtils.assertActivityDestroyed(mainActivity)) {
            LogUtils.e(TAG, "MainActivity未初始化或已经销毁，无法使用MainActivity初始化广告。")
            // Clearing the stale reference makes the elvis operator below fall back to the
            // activity passed in.
            mainActivity = null
        }
        return mainActivity ?: activity
    }

    open fun init(ctx: Context) {
        if (powerManager == null) {
            powerManager = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
        }
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        val screenOn = powerManager!!.isScreenOn
        // The guard keeps the count from going negative if a stop arrives without a matching start
        // having been counted.
        if (startedActivityCount > 0) startedActivityCount--
        val isAppTop = isCurAppTop(activity) && (startedActivityCount > 0 || activity.isChangingConfigurations) && screenOn
        if (!isAppTop) {
            //切到后台，记录时间
            appState = STATE_BACKGROUND
            backgroundTime = System.currentTimeMillis()
            restartPending = true
        } else {
            appState = STATE_FOREGROUND
        }
    }

    /**
     * 广告关闭事件
     */
     inner class RestartSplashFullVideoAdController(
        activity: FragmentActivity,
        lifecycle: Lifecycle,
        spaceId: Int
    ) : FullVideoAdController(activity, lifecycle, spaceId) {

        /**
         * Declared inner so these callbacks can set the outer adClosed flag when the ad is closed,
         * fails or finishes.
         */
        override fun onClickClose(info: AdInfo?) {
            super.onClickClose(info)
            adClosed = true
        }

        override fun onError(info: AdInfo?, e: AdError?) {
            super.onError(info, e)
            adClosed = true
        }

        override fun onFinish(info: AdInfo?) {
            super.onFinish(info)
            adClosed = true
        }

    }

    /**
     * 创建免广告弹窗
     */
    private fun createFreeAdDialog(activity: FragmentActivity): FreeAdDialog {
        val dialog = FreeAdDialog()
        // Stored so that showFreeAdDialog can reuse the dialog while it still belongs to the same
        // activity.
        freeAdDialog = dialog
        return dialog
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivityCount++
    }


    override fun onActivityResumed(activity: Activity) {
        if (adClosed && activity is FragmentActivity) {
            // The flag stays set while the splash activity is resumed and is cleared once any
            // other fragment activity resumes.
            if (!isSplashActivity(activity)) {
                adClosed = false
            }
        }
        if (restartPending || wasStopped) {
            restartPending = false
            wasStopped = false
            // The restart state is set even for activities that are not FragmentActivity, but an
            // ad is only attempted for a FragmentActivity; any later resume without a pending flag
            // resets the state to foreground.
            appState = STATE_RESTART

            resumeTime = System.currentTimeMillis()
            if (activity is FragmentActivity) {
                //展示唤醒广告
                showRestartAd(activity)
            }
        } else {
            appState = STATE_FOREGROUND
        }
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is FragmentActivity && isMainActivity(activity)) {
            mainActivity = activity
        }


    }

    override fun onActivityDestroyed(activity: Activity) {
        // 释放全屏视频广告
        if (fullVideoAdController?.activity == activity)
            destroyFullVideoAd()
        // 释放激励视频广告
        if (rewardVideoAdController?.activity == activity)
            destroyRewardVideoAd()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    private fun showFreeAdDialog(activity: FragmentActivity) {
        val notShow = notShowFreeDialog(activity)
        if (notShow) {
            return
        }

        // While the ad aggregator is paused, the dialog is skipped and the skip is reported with
        // an event.
        if (AggregateAD.isPause()) {
            UMengEventHelper.onRewardVideoLoadFailed("唤醒弹窗激励视频","免广告")
            return
        }

        var adDialog = freeAdDialog
        // A dialog created for a different activity is dismissed and dropped, and a new one is
        // then created for the current activity.
        if (adDialog != null && adDialog.context != activity) {
            if (adDialog.isShowing) {
                adDialog.dismiss()
            }
                 freeAdDialog = null
            adDialog = null
        }
        adDialog = adDialog ?: createFreeAdDialog(activity)
        if (!adDialog.isShowing) {
            val fm = activity.supportFragmentManager
            adDialog.show(fm, "FreeAdDialog")
        }
    }

    /** 显示唤醒视频的全屏广告 */
    private fun showFullVideoAd(activity: FragmentActivity) {
        // 在广告被展示前，还未关闭时，确保其值永远为 false，防止影响倒计时逻辑
        adClosed = false

        val spaceId =
            activity.resources.getInteger(R.integer.space_id_wake_up_full_screen_video)
        val owner = resolveMainActivity(activity)
        if (ActivityUtils.assertActivityDestroyed(owner)) {
            UMengEventHelper.onRewardVideoLoadFailed("唤醒视频", "Activity已经销毁")
            return
        }
        // A controller bound to a different owner is destroyed first, so the controller reused
        // below always belongs to the current owner.
        if (fullVideoAdController?.activity != owner) {
            destroyFullVideoAd()
        }
        val adController = fullVideoAdController
            ?: RestartSplashFullVideoAdController(owner, owner.lifecycle, spaceId)
        // An empty string means loading started without error; any other text is reported as the
        // failure reason. The controller is stored in either case.
        val loadError = adController.loadAndShowAd()
        if (loadError.isNotEmpty())
            UMengEventHelper.onFullVideoLoadFailed("唤醒视频", loadError)
        fullVideoAdController = adController
        LogUtils.w(TAG, "全屏视频加载")
    }

    /** 显示唤醒闪屏或唤醒视频的广告 */
    private fun showRestartAd(activity: FragmentActivity) {
        val spaceIdWakeUpSplash =
            activity.resources.getInteger(R.integer.space_id_wake_up_splash)
        val spaceIdWakeUpVideo =
            activity.resources.getInteger(R.integer.space_id_wake_up_full_screen_video)

        // The video slot is checked first and the splash slot only if the video is refused; when
        // both are refused, nothing is shown.
        AdFreeManager.checkAdFreeState {
            when {
                canShowAd(activity, spaceIdWakeUpVideo) -> {
                    if (DEBUG) {
                        Toast.makeText(
                            activity,
                            "唤醒视频",
                            Toast.LENGTH_SHORT
                        ).show()
                        LogUtils.i(TAG, "唤醒视频")
                    }
                    showFullVideoAd(activity)
                }

                canShowAd(activity, spaceIdWakeUpSplash) -> {
                    if (DEBUG) {
                        Toast.makeText(
                            activity,
                            "唤醒闪屏",
                            Toast.LENGTH_SHORT
                        ).show()
                        LogUtils.i(TAG, "唤醒闪屏")
                    }
                    openSplashActivity(activity)
                    // The splash path marks the ad as closed at once because no ad controller
                    // callback will set the flag; it is cleared again on the next resume of a
                    // non-splash activity.
                    adClosed = true
                }
            }
        }
    }

    /** 激励视频广告 */
    private fun showRewardVideoAd(activity: FragmentActivity) {
        val owner = resolveMainActivity(activity)
        if (ActivityUtils.assertActivityDestroyed(owner)) {
            UMengEventHelper.onRewardVideoLoadFailed("唤醒弹窗激励视频", "Activity已经销毁")
            return
        }
        val spaceId = owner.resources.getInteger(R.integer.space_id_wake_up_reward_video)
        if (rewardVideoAdController?.activity != owner) {
            destroyRewardVideoAd()
        }
        // The reward minutes are read from the activity passed in, not from the owner. For
        // example, 30 minutes adds 60000 × 30 = 1,800,000 ms of ad-free time.
        val adController = rewardVideoAdController ?: RewardVideoAdController(
            owner, owner.lifecycle, spaceId
        ).setRewardedListener(object : RewardVideoAdController.RewardedListener {
            override fun onReward(info: AdInfo?) {
                // 奖励免广告时长（分钟转毫秒）
                AdFreeManager.addOfflineAdFreeDuration(60000 * activity.getFreeMinute())
            }
        })
        val loadError = adController.loadAndShowAd()
        if (loadError.isNotEmpty())
            UMengEventHelper.onRewardVideoLoadFailed("唤醒弹窗激励视频", loadError)
        rewardVideoAdController = adController
    }

    /**
     * The checks run in order: page exclusion, restart state, aggregator pause, slot shielding,
     * then elapsed time. Failure events are logged only for the two wake-up slot ids; any other
     * slot id is refused without an event.
     */
    open fun canShowAd(activity: Activity, spaceId: Int): Boolean {
        // 部分页面不允许显示广告
        if (notShowAd(activity)) {
            return false
        }
        //判断广告状态
        if (appState == STATE_RESTART) {
            val spaceIdWakeUpSplash = activity.resources.getInteger(R.integer.space_id_wake_up_splash)
            val spaceIdWakeUpVideo = activity.resources.getInteger(R.integer.space_id_wake_up_full_screen_video)
            if (AggregateAD.isPause()) {
                when (spaceId) {
                    spaceIdWakeUpSplash -> UMengEventHelper.onSplashLoadFailed("唤醒闪屏", "免广告")
                    spaceIdWakeUpVideo -> UMengEventHelper.onFullVideoLoadFailed("唤醒视频", "免广告")
                }
                return false
            }
            //屏蔽该广告位
            val shieldingAdvertising = AggregateAD.isShieldingAdvertising(spaceId)
            if (shieldingAdvertising) {
                when (spaceId) {
                    spaceIdWakeUpSplash -> UMengEventHelper.onSplashLoadFailed("唤醒闪屏","广告位被屏蔽")
                    spaceIdWakeUpVideo -> UMengEventHelper.onFullVideoLoadFailed("唤醒视频","广告位被屏蔽")
                }
                return false
            }

            //判断app退到后台到返回这段时间内是否大于唤醒间隔时间
            var taskInterval = AggregateAD.getRouseTimeInterval(spaceId)
            if (taskInterval <= 0) {
                taskInterval = 1000 * defaultRouseIntervalSeconds
            }
            // The elapsed time must be strictly greater than the interval. With the default of
            // 20000 ms, 15 s away gives 15000, which is refused with an interval event, while 25 s
            // away gives 25000, which passes.
            return if (resumeTime - backgroundTime > taskInterval) {
                true
            } else {
                when (spaceId) {
                    spaceIdWakeUpSplash -> UMengEventHelper.onSplashLoadFailed("唤醒闪屏", "未到间隔时间")
                    spaceIdWakeUpVideo -> UMengEventHelper.onFullVideoLoadFailed("唤醒视频", "未到间隔时间")
                }
                false
            }
        } else {
            return false
        }
    }

    /**
     * 跳转闪屏页
     */
    abstract fun openSplashActivity(activity: Activity)

    /**
     * 是否不显示免广告弹窗
     */
    abstract fun notShowFreeDialog(activity: Activity): Boolean

    /**
     * Decides which created activity is stored as mainActivity and used as the preferred owner of
     * ad controllers.
     */
    abstract fun isMainActivity(activity: Activity): Boolean

    /**
     * Used by onActivityResumed to keep adClosed set while the splash activity is in front.
     */
    abstract fun isSplashActivity(activity: Activity): Boolean

    /**
     * 不要显示广告的页面
     */
    abstract fun notShowAd(activity: Activity): Boolean
}
