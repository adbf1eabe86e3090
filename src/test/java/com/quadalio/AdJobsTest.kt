/*
 * Loads each ad form (splash, feed, banner, interstitial and reward video) through the adwrap
 * controllers or AggregateFeedsAd, using members inherited from AdTestBase such as activity,
 * container, events, idle, click, await and strategy. Each test loads an ad space id, runs the
 * looper, then asserts the ordered event strings. Those strings read callback:space:network, with
 * a "global." prefix for the global listener. Later tests change the strategy, a system property
 * or the task list to cover no-fill fallback and the wake-up video shown after the app returns
 * from the background.
 */
package com.quadalio

import android.app.ActivityManager
import com.quadalio.adwrap.BannerAdController
import com.quadalio.adwrap.InterstitialAdController
import com.quadalio.adwrap.RewardVideoAdController
import com.quadalio.adwrap.SplashAdController
import com.quadalio.core.ad.AggregateFeedsAd
import com.quadalio.core.api.AggregateAD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.ads.AdStandIn

/** Each ad form loads through the aggregator to a stand-in ad and reports its callbacks (J34). */
@RunWith(RobolectricTestRunner::class)
class AdJobsTest : AdTestBase() {
    @Test
    fun splashShowsInItsContainerAndFinishes() {
        val rec = Recorder()
        // An empty string means loading started. A non-empty one is the refusal reason, as the
        // reward test's 免广告 shows.
        assertEquals("", SplashAdController(activity, activity.lifecycle, 1001).setSplashAdListener(rec).loadAd(container))
        idle()
        assertEquals(listOf("global.onStartLoad:1", "onReceived:1001:gdt", "global.onReceived:1001:gdt", "onExposure:1001:gdt", "global.onExposure:1001"), events)
        click(container, "Ad")
        // After the click, idling for SPLASH_MILLIS lets the splash finish and remove its view,
        // which empties the container.
        idle(AdStandIn.SPLASH_MILLIS)
        assertEquals(listOf("onClickEnter:1001:gdt", "onFinish:1001:gdt"), events.drop(5))
        assertEquals(0, container.childCount)
        assertEquals("1110000001", com.qq.e.comm.managers.GDTAdSdk.getAppId()) // started with the strategy's app id
    }

    @Test
    fun feedGoodsInstallIntoTheCallersContainer() {
        val rec = Recorder()
        // The feed load reports only receipt. Exposure comes after installTo places the ad in the
        // caller's container, and × closes and finishes it.
        AggregateFeedsAd(activity, 1012, rec).load()
        idle()
        assertEquals(listOf("global.onStartLoad:3", "onReceived:1012:gdt", "global.onReceived:1012:gdt"), events)
        rec.goods.single().installTo(activity, container)
        idle()
        assertTrue("onExposure:1012:gdt" in events)
        click(container, "Ad")
        click(container, "×")
        assertEquals(listOf("onClickEnter:1012:gdt", "onClickClose:1012:gdt", "onFinish:1012:gdt"), events.takeLast(3))
        assertEquals(0, container.childCount)
    }

    @Test
    fun bannerFillsItsContainer() {
        // No Recorder is passed, so only the global entries appear.
        assertEquals("", BannerAdController(activity, activity.lifecycle, 1005).loadAd(container))
        idle()
        assertEquals(listOf("global.onStartLoad:2", "global.onReceived:1005:gdt", "global.onExposure:1005"), events)
        click(container, "×")
        assertEquals(0, container.childCount)
    }

    @Test
    fun interstitialShowsOnReceiptAndCloses() {
        val heard = mutableListOf<String>()
        // The subclass overrides onClickEnter and onFinish to record them. The dialog is shown on
        // receipt, and × both closes it and clears isShowing.
        val controller = object : InterstitialAdController(activity, activity.lifecycle, 1006) {
            override fun onClickEnter(info: com.quadalio.core.ad.data.AdInfo?) { heard += "click" }
            override fun onFinish(info: com.quadalio.core.ad.data.AdInfo?) { heard += "finish" }
        }
        assertEquals("", controller.loadAndShowAd())
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && controller.isShowing)
        assertTrue("global.onExposure:1006" in events)
        click(dialog.window!!.decorView, "Ad")
        click(dialog.window!!.decorView, "×")
        assertEquals(listOf("click", "finish"), heard)
        assertTrue(!dialog.isShowing && !controller.isShowing)
    }

    @Test
    fun rewardVideoRewardsWhenPlayedAndGrantsTheBehavioursMinutes() {
        val rewarded = mutableListOf<Int?>()
        val controller = RewardVideoAdController(activity, activity.lifecycle, 1013)
            .setRewardedListener(object : RewardVideoAdController.RewardedListener {
                override fun onReward(info: com.quadalio.core.ad.data.AdInfo?) { rewarded += info?.adSpaceId }
            })
        // No reward is given while the video plays. After idling VIDEO_MILLIS, space 1013 is
        // rewarded with a noAdvertisementTime of 30.
        assertEquals("", controller.loadAndShowAd())
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(emptyList<Int>(), rewarded)
        idle(AdStandIn.VIDEO_MILLIS)
        assertEquals(listOf(1013), rewarded)
        assertEquals(listOf(30), rewards.map { it.noAdvertisementTime })
        AggregateAD.setPause(true) // ad-free (AdFreeManager pauses the aggregator: AdFreeJobTest)
        assertEquals("免广告", controller.loadAndShowAd())
    }

    @Test
    fun noFillFallsThroughToTheNextNetwork() {
        // gdt then gives no fill, so baidu serves space 1012.
        System.setProperty("standin.ad.nofill", "gdt")
        val rec = Recorder()
        AggregateFeedsAd(activity, 1012, rec).load()
        idle()
        assertEquals(listOf("global.onStartLoad:3", "onReceived:1012:baidu", "global.onReceived:1012:baidu"), events)
        rec.goods.single().installTo(activity, container)
        idle()
        click(container, "Ad")
        // drop(3) skips the three load events. Exposure appears only once the ad is installed.
        assertEquals(listOf("onExposure:1012:baidu", "global.onExposure:1012", "onClickEnter:1012:baidu"), events.drop(3))
    }

    @Test
    fun backFromTheBackgroundAfterTheIntervalShowsTheWakeUpVideo() {
        // A showInterval of 1 on spaces 1002 and 1003 lets a 1.1 s stop count as long enough. A
        // second activity is paused and stopped to put the app in the background.
        strategy { j -> listOf(1002, 1003).forEach { id -> rows(j, "adSpace", id).single().put("showInterval", 1) } }
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        page.pause().stop() // App's RestartSplashController: the app went to the background
        Thread.sleep(1_100) // longer than the wake-up slots' 1 s interval
        page.start().resume()
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue("global.onStartLoad:5" in events) // the wake-up full-screen video (slot 1003)
    }

    @Test
    fun backFromTheBackgroundShowsTheWakeUpVideoWhenTheRunningTasksStillListTheApp() {
        // current platforms answer getRunningTasks with the app's own task, in the background too
        strategy { j -> listOf(1002, 1003).forEach { id -> rows(j, "adSpace", id).single().put("showInterval", 1) } }
        // A running-task list that still names the app's activity, which must not stop the wake-up
        // video from showing.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOf(ActivityManager.RunningTaskInfo().apply {
            topActivity = activity.componentName; baseActivity = topActivity
        }))
        activityController.pause().stop() // the app's only activity: the app went to the background
        Thread.sleep(1_100) // longer than the wake-up slots' 1 s interval
        activityController.start().resume()
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue("global.onStartLoad:5" in events)
    }
}
