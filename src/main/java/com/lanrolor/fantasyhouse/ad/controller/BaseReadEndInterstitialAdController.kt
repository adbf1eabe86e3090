/*
 * Shows an interstitial ad when the user goes back from a reader screen to the main screen, and
 * keeps one ad controller per activity. onActivityResumed tracks the previous and current activity
 * and checks the ad-free state. It then preloads an ad for the main screen when the reader opens,
 * and calls showAdIfEligible on the way back. Each controller saves a timestamp when its ad
 * finishes, and the next ad is shown only after more than 60 seconds.
 */
package com.lanrolor.fantasyhouse.ad.controller

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.quadalio.adwrap.InterstitialAdController
import com.quadalio.core.ad.data.AdInfo
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.ad.event.UMengEventHelper
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookActivity
import com.lanrolor.fantasyhouse.utils.AdFreeManager
import com.lanrolor.fantasyhouse.utils.DebugUtils
import com.aldenex.common.help.getPrefLong
import com.aldenex.common.help.putPrefLong
import java.lang.ref.SoftReference
import java.util.LinkedHashMap

/**
 * plaque(插屏) 广告调用管理器.
 * 该是抽象类, 可自定义哪些界面需要展示广告, 而控制器只处理何时展示广告/阻止广告展示.
 */
abstract class BaseReadEndInterstitialAdController : Application.ActivityLifecycleCallbacks {

    companion object {
        private const val logTag = "ReadEndPlaqueAdManager"
    }

    /**
     * Holds the activity resumed just before currentActivity. Both are replaced on every resume
     * and held softly, so the garbage collector may clear them.
     */
    private var previousActivity: SoftReference<Activity?>? = null
    private var currentActivity: SoftReference<Activity?>? = null

    /**每个界面对应的插屏广告控制器.*/
    private val interstitialControllers: MutableMap<Activity, InterstitialAdController> = LinkedHashMap()

    /**
     * Returns the cached controller for activity, or builds and caches one for the exit-reader
     * space id. The entry stays in the map until onActivityDestroyed removes it.
     */
    private fun getOrCreateInterstitialAd(activity: FragmentActivity): InterstitialAdController {
        return interstitialControllers[activity]
            ?: object : InterstitialAdController(
                activity,
                activity.lifecycle,
                activity.resources.getInteger(R.integer.space_id_exit_reader_interstitial)
            ) {
                override fun onFinish(info: AdInfo?) {
                    super.onFinish(info)
                    // Saves when this ad finished, so onActivityResumed can keep the 60-second
                    // gap.
                    this.activity.putPrefLong(
                        "last_read_exit_interstitial_show_timestamp",
                        System.currentTimeMillis()
                    )
                }
            }.also {
                interstitialControllers[activity] = it
            }
    }

    /**获取已缓存的插屏广告实例, 若找不到返回null.*/
    fun findInterstitialAd(activity: FragmentActivity): InterstitialAdController? {
        return interstitialControllers[activity]
    }

    /**预加载广告.*/
    fun preloadAd(activity: FragmentActivity) {
        getOrCreateInterstitialAd(activity).loadAd()
    }

    /**检查是否满足展示条件, 满足则加载并展示广告.*/
    fun showAdIfEligible(activity: FragmentActivity) {
        if (notShowActivity(activity)) return

        // A non-empty returned string is reported as the reason the load failed.
        getOrCreateInterstitialAd(activity).loadAndShowAd().let {
            if (it.isNotEmpty()) UMengEventHelper.onInsertLoadFailed("阅读结束插屏", it)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (interstitialControllers.containsKey(activity)) {
            // Removing the entry keeps the map from holding a destroyed activity, and the
            // controller is destroyed with it.
            interstitialControllers.remove(activity)?.onDestroy()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // The old current activity becomes the previous one. On the first resume currentActivity
        // is null, so previousActivity wraps null.
        previousActivity = SoftReference(currentActivity?.get())
        currentActivity = SoftReference(activity)

        // Read before the callback, so the check uses the activity that came before this resume.
        val lastActivity = previousActivity?.get()
        AdFreeManager.checkAdFreeState { isAdFree ->
            if (activity !is FragmentActivity) return@checkAdFreeState
            // When ad-free, a showing ad on this activity is released and the skip is reported.
            // Nothing is then preloaded or shown.
            if (isAdFree) {
                findInterstitialAd(activity)?.apply {
                    if (isShowing) releaseShowingAdGoods()
                }
                UMengEventHelper.onInsertLoadFailed("阅读结束插屏", "免广告")
                return@checkAdFreeState
            }

            if (activity.isReaderActivity()) {
                if (lastActivity is FragmentActivity && lastActivity.isMainActivity()) {
                    // 从首页进入阅读页时, 为首页预加载退出阅读页后展示的插屏.
                    preloadAd(lastActivity)
                }
            }

            // Matches only a return from a reader activity to the main activity, and
            // ReadBookActivity is always excluded.
            if (lastActivity != activity
                // 排除阅读页.
                && activity !is ReadBookActivity
                && lastActivity is FragmentActivity && lastActivity.isReaderActivity()
                && activity.isMainActivity()
            ) {
                val duration = System.currentTimeMillis() - activity.getPrefLong(
                    "last_read_exit_interstitial_show_timestamp",
                    0L
                )
                DebugUtils.i(logTag, "距离本次退出阅读页插屏展示间隔时长为${duration / 1000}秒")
                // Example: an ad that finished 45 s ago gives duration 45000, which is not over
                // 60000, so nothing is shown. With no saved timestamp the default 0 makes duration
                // the full clock time, so the ad is shown if eligible.
                if (duration > 60_000L) showAdIfEligible(activity)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    /**返回true会阻止在[activity]上展示广告.*/
    abstract fun notShowActivity(activity: FragmentActivity): Boolean

    /**检查是否为阅读页.*/
    abstract fun Activity.isReaderActivity(): Boolean

    /**返回true表明为首页.*/
    abstract fun Activity.isMainActivity(): Boolean

}
