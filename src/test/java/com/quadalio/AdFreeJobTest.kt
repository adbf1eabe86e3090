package com.quadalio

import com.lanrolor.fantasyhouse.extend.sdk.AdSdk
import com.lanrolor.fantasyhouse.utils.AdFreeManager
import com.lanrolor.fantasyhouse.utils.DateUtils
import com.quadalio.adwrap.RewardVideoAdController
import com.quadalio.core.ad.AggregateFeedsAd
import com.quadalio.core.api.AggregateAD
import com.quadalio.core.api.IExtendedAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.ads.AdStandIn

/** A verified reward grants the behaviour's ad-free minutes (AdSdk -> AdFreeManager, network time); load() refuses until they pass. */
@RunWith(RobolectricTestRunner::class)
class AdFreeJobTest : AdTestBase() {
    private val sdk by lazy { AdSdk(app) }
    override fun globalListener() = sdk
    override fun extendedAction(): IExtendedAction = sdk

    @Test
    fun rewardGrantsAdFreeTimeUntilNetworkTimePassesIt() {
        stubs.StubServers.start()
        try {
            assertEquals("", RewardVideoAdController(activity, activity.lifecycle, 1013).loadAndShowAd())
            idle()
            idle(AdStandIn.VIDEO_MILLIS)
            await { AggregateAD.isPause() }
            assertEquals("获得奖励，免广告30分钟", ShadowToast.getTextOfLatestToast())
            val left = AdFreeManager.offlineDeadline - System.currentTimeMillis()
            assertTrue(left in 29 * 60_000L..30 * 60_000L)
            AggregateFeedsAd(activity, 1012, Recorder()).load()
            idle()
            assertEquals("onError:免广告", events.last())
            System.setProperty("stubs.timeOffsetMinutes", "31") // the time servers' clock passes the deadline
            DateUtils.currentTimeMillisFromNet() // the app asks the time servers again: they are 31 minutes on
            AdFreeManager.checkAdFreeState(null)
            await { !AggregateAD.isPause() }
            AggregateFeedsAd(activity, 1012, Recorder()).load()
            idle()
            assertEquals("onReceived:1012:gdt", events.last())
        } finally {
            System.clearProperty("stubs.timeOffsetMinutes")
            AdFreeManager.cancelAdFree(false) // the granted time ends with this test
        }
    }
}
