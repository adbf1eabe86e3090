/*
 * Checks, on the shared AdTestBase setup, how AggregateAD decides whether a slot loads and which
 * network serves it. Most tests first rewrite the stored strategy through strategy(). They then
 * drive a controller or AggregateFeedsAd and compare, in order, the strings that the Recorder and
 * the global listener append to events. System properties read by the AdStandIn networks make a
 * network stay silent or return no fill, and the base setup clears them before each test. The last
 * tests check the memory cache, the online strategy update and the stored spans of the active-time
 * monitor.
 */
package com.quadalio

import com.quadalio.adwrap.BannerAdController
import com.quadalio.adwrap.RewardVideoAdController
import com.quadalio.adwrap.SplashAdController
import com.quadalio.core.ad.AggregateFeedsAd
import android.content.ComponentCallbacks2
import com.quadalio.core.api.AggregateAD
import com.quadalio.core.api.AppActiveMonitoring
import com.quadalio.core.database.AggregateDBMemoryCache
import com.quadalio.core.database.AggregateDatabase
import com.quadalio.core.database.entitys.AdSequence
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.ads.AdStandIn

/** The slot rules the ad jobs rest on: shield times, intervals, daily frequency, sequence order, timeout, strategy. */
@RunWith(RobolectricTestRunner::class)
class AdRulesTest : AdTestBase() {
    /**
     * Loads slot 1012 with a fresh Recorder and idles the main looper, so every callback of the
     * load has run before the caller reads events or the Recorder's goods.
     */
    private fun loadFeeds(): Recorder = Recorder().also { AggregateFeedsAd(activity, 1012, it).load(); idle() }

    @Test
    fun shieldTimeRefusesTheSlotWhileItLasts() {
        // Slot 1005 gets a shield span ending at -1 and slot 1012 one ending 1000 ms after the
        // epoch; the asserts below show that the first refuses and the second does not.
        strategy {
            it.getJSONArray("shieldTime").put(JSONObject("{spaceId:1005,start:0,end:-1}"))
                .put(JSONObject("{spaceId:1012,start:0,end:1000}")) // long past
        }
        assertEquals("广告位被屏蔽", BannerAdController(activity, activity.lifecycle, 1005).loadAd(container))
        // isShieldingAdvertising answers true here, so a slot with no strategy entry is treated as
        // shielded, not as open.
        assertTrue(AggregateAD.isShieldingAdvertising(4242)) // unknown slot
        loadFeeds()
        // The expired span leaves 1012 loading normally, with gdt answering.
        assertTrue("onReceived:1012:gdt" in events)
    }

    @Test
    fun showIntervalCountsFromTheLastExposure() {
        val splash = SplashAdController(activity, activity.lifecycle, 1002).setSplashAdListener(Recorder())
        // An empty string from loadAd means the load was accepted; a non-empty one is the reason
        // it was refused.
        assertEquals("", splash.loadAd(container))
        idle()
        assertTrue("global.onExposure:1002" in events)
        // Right after the exposure, a second load is refused with the interval text.
        assertEquals("未到展示间隔", splash.loadAd(container))
        // Moving the last exposure 21 s back, one second past the 20 s interval, lets the next
        // load through.
        AggregateAD.getAdSpaces().single { it.spaceId == 1002 }.lastExposureDate -= 21_000 // 20 s interval
        assertEquals("", splash.loadAd(container))
        // The interval, page spacing and display duration are read straight from the asset
        // strategy for these slots.
        assertEquals(20_000L, AggregateAD.getRouseTimeInterval(1002))
        assertEquals(5, AggregateAD.getPageInternal(1012))
        assertEquals(5_000L, AggregateAD.getDisplayDuration(1001))
    }

    @Test
    fun usedUpDailyFrequencyMovesToTheNextNetworkAndIsStored() {
        // gdt on slot 1012 gets a daily frequency of 1, so one exposure uses it up.
        strategy { j -> rows(j, "adSequence", 1012).first { it.getString("sdkType") == "gdt" }.put("frequency", 1) }
        loadFeeds().goods.single().installTo(activity, container)
        idle()
        assertTrue("onExposure:1012:gdt" in events)
        // With gdt's frequency at 0, the second load skips it and baidu answers.
        loadFeeds()
        assertEquals("onReceived:1012:baidu", events.last { it.startsWith("onReceived") })
        val stored = AggregateDatabase.getInstance(app).strategyDao.adSequenceAll.single { it.spaceId == 1012 && it.sdkType == "gdt" }
        // The database row keeps the count left, 0, beside the original 1.
        assertEquals(listOf(0, 1), listOf(stored.frequency, stored.originalFrequency))
    }

    @Test
    fun sequencesAreTriedBySn() {
        // gdt gets sn 2 and every other network sn 1, so the lower sn is tried first and baidu
        // answers.
        strategy { j -> rows(j, "adSequence", 1012).forEach { it.put("sn", if (it.getString("sdkType") == "gdt") 2 else 1) } }
        loadFeeds()
        assertTrue("onReceived:1012:baidu" in events)
    }

    @Test
    fun loadTimeoutMovesToTheNextNetwork() {
        // A silent gdt never calls back, so only the adTimeout set in AdTestBase moves the load
        // on.
        System.setProperty("standin.ad.silent", "gdt")
        loadFeeds()
        // At 4.9 s only the start event, carrying the adType reported for this feeds load, has
        // arrived.
        idle(4_900)
        assertEquals(listOf("global.onStartLoad:3"), events)
        // After 5.1 s in all, baidu's answer reaches the slot listener before the global one.
        idle(200) // 5 s (Config adTimeout)
        assertEquals(listOf("global.onStartLoad:3", "onReceived:1012:baidu", "global.onReceived:1012:baidu"), events)
    }

    @Test
    fun onlyTheLastNetworksErrorReachesTheListeners() {
        // Both networks return no fill; gdt's error is not passed on, and only baidu's reaches the
        // slot and global listeners, once each.
        System.setProperty("standin.ad.nofill", "gdt,baidu")
        loadFeeds()
        assertEquals(listOf("global.onStartLoad:3", "onError:no fill", "global.onError:no fill"), events)
    }

    @Test
    fun aVideoClosedBeforeItEndsRewardsNothing() {
        val controller = RewardVideoAdController(activity, activity.lifecycle, 1013)
        controller.loadAndShowAd()
        idle()
        // Closes the reward dialog by its × button before the video plays out.
        click(ShadowDialog.getLatestDialog().window!!.decorView, "×")
        // Idling for the full video length shows that no reward callback or extended action fires
        // later.
        idle(AdStandIn.VIDEO_MILLIS)
        assertTrue(events.none { it.startsWith("onReward") } && rewards.isEmpty())
    }

    @Test
    fun insertedSequenceKeepsItsGroup() {
        val s = AdSequence().apply { spaceId = 1012; groupId = 2; sn = 1; frequency = -1; sdkType = "gdt" }
        // Inserts into the memory cache directly, with no strategy save.
        AggregateDBMemoryCache.insert(s)
        // Filtering by space 1012 and group 2 returns just the inserted row, its group unchanged.
        assertEquals(2, AggregateDBMemoryCache.executableSequence(1012, 2).single().groupId)
    }

    @Test
    fun endpointStrategyReplacesTheStoredOne() {
        stubs.StubServers.start()
        // Lowering the stored version below the endpoint's 2 lets the online strategy replace it;
        // AdTestBase stores 2 to keep it out.
        app.getSharedPreferences("aggregate_ad_sp", 0).edit().putLong("strategy_version", 1).commit()
        AggregateAD.updateOnlineStrategy()
        // The update runs off the main thread, so this polls up to 50 times, 100 ms apart with the
        // looper idled, until a -v2 sequence shows.
        for (i in 0 until 50) {
            if (AggregateAD.getAdSequences().any { it.adId.endsWith("-v2") }) break
            Thread.sleep(100); idle()
        }
        assertTrue(AggregateAD.getAdSequences().all { it.adId.endsWith("-v2") })
        assertTrue(AggregateDatabase.getInstance(app).strategyDao.adSequenceAll.all { it.adId.endsWith("-v2") })
        // The endpoint's version is stored once the strategy is swapped.
        assertEquals(2L, app.getSharedPreferences("aggregate_ad_sp", 0).getLong("strategy_version", 0))
    }

    @Test
    fun activeTimeCountsTheFrontOnlyAndStartsAgainEachDay() {
        // Spins until currentTimeMillis changes, so each span measured below lasts at least 1 ms.
        fun tick() = System.currentTimeMillis().let { t -> while (System.currentTimeMillis() == t) Thread.sleep(1) } // the wall clock moves
        val monitor = AppActiveMonitoring.getInstance()
        val sp = app.getSharedPreferences("aggregate_ad_sp", 0)
        tick()
        activityController.pause()
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) // only the memory trim marks the background
        val active = monitor.appActiveInstallTotalDuration
        tick()
        assertEquals("time in the background is no active time", active, monitor.appActiveInstallTotalDuration)
        activityController.resume()
        assertEquals("back in front, the span is saved", active, sp.getLong("key_app_active_install_total_duration", 0))
        // Sets the day's start two days back with five hours already counted, as if the process
        // crossed midnight; nowActiveDuration must then count from 0 and not add to those hours.
        sp.edit().putLong("key_app_active_start_timestamp_day", System.currentTimeMillis() - 2 * 86_400_000L)
            .putLong("key_app_active_total_duration_day", 5 * 3_600_000L).commit() // the process lived on past midnight
        assertTrue("a new day starts at 0", monitor.nowActiveDuration() < 3_600_000L)
    }
}
