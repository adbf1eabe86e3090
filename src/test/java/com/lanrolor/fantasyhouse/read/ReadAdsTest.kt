package com.lanrolor.fantasyhouse.read

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.aldenex.common.help.putPrefBoolean
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.start.StartHost
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookActivity
import com.lanrolor.fantasyhouse.utils.AdFreeManager
import com.quadalio.core.api.AggregateAD
import com.quadalio.core.database.AggregateDBMemoryCache
import com.quadalio.core.database.AggregateDatabase
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.ads.AdStandIn
import stubs.StubServers
import java.time.Duration

/** J20: the reader's ads (ReadBookAdHelper on ReadBookActivity, through the aggregator to the SDK stand-ins), and their rules. */
@RunWith(RobolectricTestRunner::class)
class ReadAdsTest {
    private val app get() = App.INSTANCE
    private val host = StartHost()
    private lateinit var book: String

    @Before
    fun setUp() {
        StubServers.start()
        app.putPrefBoolean("accept_agreement", true)
        app.putPrefBoolean("close_isolate", true)
        // the endpoint's strategy (version 2) does not replace the one a test edits; the app was in use 5 minutes today
        // (foreground time is counted by the wall clock, which the sandbox's time steps do not move)
        app.getSharedPreferences("aggregate_ad_sp", 0).edit().putLong("strategy_version", 2)
            .putLong("key_app_active_start_timestamp_day", System.currentTimeMillis())
            .putLong("key_app_active_total_duration_day", 5 * 60_000L).commit()
        AggregateAD.setPause(false)
        AggregateAD.ReadFullScreenConfig.lastShowFullScreenMap.clear() // static: kept from an earlier test
        app.initOfCompliance() // as the agreement's confirm: AdSdk starts the aggregator
        val txt = java.io.File(app.filesDir, "ad-test.txt") // a local book of 40 one-page chapters: no network
        txt.writeText((1..40).joinToString("\n") { c -> "第${c}章 第${c}章\n" + "山海之间有一座书亭。" })
        App.db.bookDao.insert(Book(bookUrl = txt.path, origin = "loc_book", name = "广告测试书", author = "某人", isHide = false))
        book = txt.path
    }

    @After
    fun tearDown() {
        System.clearProperty("standin.ad.nofill")
        AdFreeManager.cancelAdFree(false)
    }

    private fun open() {
        host.launch(Intent(app, ReadBookActivity::class.java).putExtra("bookUrl", book))
        await { pageTitle() == "第1章 第1章" }
    }

    /** [minutes] of reading pass, then a tap on the page's right third turns to the next page. */
    private fun read(minutes: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes))
        val page = host.find("read_view")!!
        val title = pageTitle()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, page.width * 0.9f, page.height / 2f, 0))
        await { pageTitle() != title } // the next chapter (one page each) is on the page, the slots looked at
        host.pump() // their answers (the SDK stand-ins post them on the main thread) and the dialog one opens
    }

    private fun pageTitle() = (host.activity!!.findViewById<TextView>(com.lanrolor.fantasyhouse.R.id.tv_page_title)).text.toString()

    /** The reader's ad dialog on screen: its class and tag. */
    private fun shownAd(): String? = (host.activity as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<DialogFragment>().firstOrNull { it.dialog?.isShowing == true }?.let { "${it.javaClass.simpleName}/${it.tag}" }

    private fun strategy(edit: (JSONObject) -> Unit) {
        val json = JSONObject(app.assets.open("default_ad_strategy.json").reader().readText())
        edit(json)
        AggregateDatabase.getInstance(app).saveStrategy(json)
        AggregateDBMemoryCache.updateCache(AggregateDatabase.getInstance(app))
    }

    private fun await(done: () -> Boolean) {
        repeat(100) { host.waitMs(100); Thread.sleep(50); if (done()) return } // 7 s or more of real time
        throw AssertionError("timed out\n" + host.screen())
    }

    @Test
    fun j20_fullScreenByItsRulesLockAfterTheAllowanceRewardVideoGrantsAdFreeTime() {
        open()
        read(4)
        assertEquals("第2章 第2章", pageTitle())
        assertNull("under 10 minutes since start, 30 reading minutes", shownAd())
        read(7) // 10 minutes since the last full-screen ad (none yet)
        assertEquals("ReadFullScreenAdDialog/ReadFullScreenAdDialog", shownAd())
        host.tap("Ad") // the ad's click closes the dialog
        assertNull(shownAd())
        read(20) // past the day's 30 reading minutes
        assertEquals("ReadLockAdDialog/ReadLockAdDialog", shownAd())
        host.tap("Ad")
        assertEquals("获得阅读时长10分钟", ShadowToast.getTextOfLatestToast())
        assertNull(shownAd())
        read(1) // the full-screen ad again (its 10 minutes have passed)
        assertEquals("ReadFullScreenAdDialog/ReadFullScreenAdDialog", shownAd())
        host.tap("tv_video")
        host.waitMs(AdStandIn.VIDEO_MILLIS + 500) // the reward video plays
        await { AdFreeManager.offlineDeadline > 0 }
        assertEquals("获得奖励，免广告时间30分钟", ShadowToast.getTextOfLatestToast())
        assertTrue(AdFreeManager.offlineDeadline - System.currentTimeMillis() in 29 * 60_000L..30 * 60_000L)
        assertNull(shownAd())
        await { AggregateAD.isPause() }
        read(11) // past the 10 granted reading minutes and the full-screen interval: ad-free keeps both away
        assertNull(shownAd())
    }

    @Test
    fun aFullScreenAdClosedInItsOpenDialogIsReplacedThere() {
        open()
        read(11)
        assertEquals("ReadFullScreenAdDialog/ReadFullScreenAdDialog", shownAd())
        val first = host.find("Ad")
        host.tap("×") // the ad's own close: the slot loads another, and the open dialog shows it
        await { host.find("Ad").let { it != null && it !== first } }
        assertEquals("ReadFullScreenAdDialog/ReadFullScreenAdDialog", shownAd())
    }

    @Test
    fun timeInTheBackgroundIsNoReadingTime() {
        open()
        read(5)
        host.home() // the reader stops: the 5 minutes are kept
        val used = AggregateAD.ReadLockConfig.getReadUsedRealTimeDuration()
        assertTrue(used in 5 * 60_000L until 6 * 60_000L)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        assertEquals(used, AggregateAD.ReadLockConfig.getReadUsedRealTimeDuration())
    }

    @Test
    fun fullScreenSlotsEachKeepTheirIntervalAndShowsLeft() {
        strategy { j -> j.getJSONArray("behavior2").getJSONObject(0).put("fullShowValidNum", 1) } // 1007: one show left
        open()
        read(11)
        assertEquals("ReadFullScreenAdDialog/ReadFullScreenAdDialog", shownAd())
        host.tap("Ad")
        read(1) // the native slot waits its 10 minutes; the banner slot (1009) has its own
        assertEquals("ReadBannerFullScreenAdDialog/FullBannerFullScreenAdDialog", shownAd())
        assertTrue(host.find("tv_video")!!.isShown) // its reward button
        host.tap("Ad")
        read(1)
        assertNull(shownAd())
        read(10) // both intervals passed: the native slot has no shows left
        assertEquals("ReadBannerFullScreenAdDialog/FullBannerFullScreenAdDialog", shownAd())
    }

    @Test
    fun aSlotFailingThreeTimesHandsTheFirstTryToTheNextOrderLockClicksGrantReadingTime() {
        strategy { j -> j.put("adSequence", org.json.JSONArray(List(j.getJSONArray("adSequence").length()) { j.getJSONArray("adSequence").getJSONObject(it) }
            .filter { it.getInt("spaceId") != 1008 })) } // the native lock slot cannot fill
        open()
        read(31)
        repeat(2) { assertNull(shownAd()); read(1) } // order 0 starts with the native lock slot: its 1st-3rd failures
        assertNull(shownAd())
        read(1) // order 1 starts with the banner lock slot, which has no reward button
        assertEquals("ReadBannerFullScreenAdDialog/FullBannerLockAdDialog", shownAd())
        assertNull(host.find("tv_video"))
        val used = AggregateAD.ReadLockConfig.getReadUsedRealTimeDuration()
        host.tap("Ad")
        assertEquals("获得阅读时长10分钟", ShadowToast.getTextOfLatestToast())
        assertEquals(used + 10 * 60_000L, AggregateAD.ReadLockConfig.getReadEnableDuration()) // 10 more minutes from the time read
    }
}
