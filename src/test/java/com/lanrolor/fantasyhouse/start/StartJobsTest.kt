/*
 * Runs the start-up journeys through StartHost: the agreement dialog on WelcomeActivity, the
 * privacy page, splash to MainActivity, the night-mode switch and the wake-up ad after a stay in
 * the background. setUp starts StubServers and clears the initialized flags of UMConfigure and
 * CrashReport. That lets each test see whether the compliance start ran during that test. posted()
 * reads the record of what the app has posted, which tests compare before and after an action to
 * prove that a post happened.
 */
package com.lanrolor.fantasyhouse.start

import android.content.Intent
import android.os.SystemClock
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.aldenex.common.help.getPrefBoolean
import com.aldenex.common.help.getPrefInt
import com.aldenex.common.help.getPrefString
import com.aldenex.common.help.putPrefBoolean
import com.aldenex.common.help.putPrefInt
import com.google.gson.JsonParser
import com.quadalio.core.api.AggregateAD
import com.quadalio.core.api.AppActiveMonitoring
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.help.AppConfig
import com.lanrolor.fantasyhouse.ui.main.HtmlContentActivity
import com.lanrolor.fantasyhouse.ui.main.MainActivity
import com.lanrolor.fantasyhouse.ui.main.NightTransitionActivity
import com.lanrolor.fantasyhouse.ui.main.SplashActivity
import com.lanrolor.fantasyhouse.ui.welcome.WelcomeActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.StubServers
import java.net.URL

/** J1-J5 from the app's start, as the start command runs them, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    private val app get() = App.INSTANCE
    private val host = StartHost()

    @Before
    fun setUp() {
        StubServers.start()
        // Cleared flags are needed because the agreement test and the gate test assert on them.
        UMConfigure.initialized = false
        CrashReport.initialized = false
        System.setProperty("stubs.upgradeVersionName", "1.0.0") // no upgrade offer over the screens
    }

    /**
     * Launching alone does not start what WelcomeActivity asks for; pump does.
     */
    private fun welcome() = host.launch(Intent(app, WelcomeActivity::class.java)).also { host.pump() }

    /**
     * The record's "data" field holds JSON as a string, so it is parsed twice; a missing kind
     * counts as 0.
     */
    private fun posted(kind: String) = JsonParser.parseString(
        JsonParser.parseString(URL("http://api.reader.example/stub/posted").readText()).asJsonObject["data"].asString
    ).asJsonObject.getAsJsonArray(kind)?.size() ?: 0

    @Test
    fun j1_j2_j5_agreementPrivacyPageConfirmCompliantStartThenTabs() {
        welcome()
        assertNotNull("agreement shown", host.find("tv_confirm"))
        // No view holds this text alone; tap falls back to the ClickableSpan with that text inside
        // the agreement's text.
        host.tap("《隐私政策》")
        host.waitFor("the privacy page") { host.activity is HtmlContentActivity && (host.find("tv_content") as TextView).text.contains("第三方服务") }
        host.back()
        assertTrue(host.activity is WelcomeActivity)
        // Counted before agreeing, so a later higher count shows a post made after the agreement.
        val activeBefore = posted("activeTime")
        host.tap("同意")
        assertTrue(app.getPrefBoolean("accept_agreement"))
        assertTrue("SDK wrappers started", UMConfigure.initialized && CrashReport.initialized && SensorsDataAPI.sharedInstance().isStarted)
        // Done only when the stored group number is non-blank and differs from the app's default
        // string.
        host.waitFor("the QQ group fetched") { app.getPrefString("qq_group_number").let { !it.isNullOrBlank() && it != app.getString(R.string.default_qq_group_number) } }
        host.waitFor("active time posted") { posted("activeTime") > activeBefore }
        host.waitFor("book sources installed after the region check") { App.db.bookSourceDao.allCount() > 0 }
        host.waitFor("the main screen after the splash") { host.activity is MainActivity }
        val active = AppActiveMonitoring.getInstance().nowActiveDuration()
        System.currentTimeMillis().let { t -> while (System.currentTimeMillis() == t) Thread.sleep(1) } // the wall clock moves
        assertTrue("the splash's stop is no leaving: active time goes on", AppActiveMonitoring.getInstance().nowActiveDuration() > active)
        host.tap("男生")
        // Picking the boy's gender stores reading_sex 0; -1 is only the read's default.
        assertEquals(0, app.getPrefInt("reading_sex", -1))
        listOf("书架", "发现", "社区", "我的").forEach { assertNotNull(it, host.find(it)) }
        host.tap("发现")
        assertNotNull("the discover tab's menu on screen", host.find("夜间模式"))
    }

    @Test
    fun j1_cancelFinishes() {
        welcome()
        host.tap("不同意")
        // Declining finishes WelcomeActivity and the stack is left empty, with the preference
        // still false.
        assertNull(host.activity)
        assertFalse(app.getPrefBoolean("accept_agreement"))
    }

    @Test
    fun j1_backOnTheSplashLeavesTheAppForGood() {
        app.putPrefBoolean("accept_agreement", true)
        welcome()
        host.back()
        val left = SystemClock.uptimeMillis()
        // the splash's time check (2 s at most) and its 7 s fallback would both have run by then
        host.waitFor("the splash's fallback due") { SystemClock.uptimeMillis() > left + 10_000 }
        // Nothing reopened: the stack is empty, and the screen dump is the message on failure.
        assertNull(host.screen(), host.activity)
    }

    @Test
    fun agreementGate_storedAgreementGoesStraightOnWithoutDialogAndNoComplianceBeforeIt() {
        app.initOfCompliance()
        // Before the agreement initOfCompliance starts nothing.
        assertFalse("nothing starts before the agreement", UMConfigure.initialized)
        app.putPrefBoolean("accept_agreement", true)
        welcome()
        // With the agreement stored, no dialog is shown.
        assertNull(host.find("tv_confirm"))
        host.waitFor("the main screen after the splash") { host.activity is MainActivity }
    }

    @Test
    fun j3_nightButtonGoesThroughTransitionInTheRightDirection() {
        app.putPrefInt("reading_sex", 0)
        host.launch(Intent(app, MainActivity::class.java))
        // The first pass turns night on with direction "day_to_night", and the second turns it off
        // with "night_to_day".
        for ((night, direction) in listOf(true to "day_to_night", false to "night_to_day")) {
            host.tap("iv_night")
            assertEquals(night, AppConfig.isNightTheme)
            val transition = host.activity as NightTransitionActivity
            assertEquals(direction, transition.intent.getStringExtra("night_mode"))
            val mode = if (night) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
            host.waitFor("the night mode set") { AppCompatDelegate.getDefaultNightMode() == mode }
            // The button label then names the other mode.
            host.waitFor("back on the main screen") { host.activity is MainActivity && host.find(if (night) "白天" else "夜间") != null }
        }
    }

    /**
     * Each request for the full-screen video logs this message under the controller's tag.
     */
    private fun wakeUpAds() = ShadowLog.getLogsForTag("BaseRestartSplashController").count { it.msg == "全屏视频加载" }

    /**
     * Locked on the event list itself, which is read here while other threads may add to it.
     */
    private fun wakeUpSplashRefusals() = synchronized(MobclickAgent.EVENTS) { MobclickAgent.EVENTS.count { it.startsWith("event_splash_load_failed") && "唤醒闪屏" in it } }

    /** The wake-up controller times the background with the wall clock: the test sleeps for real. */
    @Test
    fun j4_backAfterTheIntervalShowsTheWakeUpAdAndNotBefore() {
        app.putPrefBoolean("accept_agreement", true)
        app.putPrefInt("reading_sex", 0)
        app.initOfCompliance()
        host.launch(Intent(app, MainActivity::class.java))
        host.home()
        // 3 s in the background is inside the 20 s interval, so coming back shows no ad.
        Thread.sleep(3_000)
        val refusals = wakeUpSplashRefusals()
        host.comeBack()
        // A splash refusal event shows the wake-up slots were checked, so the absence of an ad
        // asserted next is not just early.
        host.waitFor("the wake-up slots looked at (the splash, tried last, refused)") { wakeUpSplashRefusals() > refusals }
        assertTrue("within the 20 s interval", host.activity is MainActivity && host.find("Ad") == null && wakeUpAds() == 0)
        host.home()
        // 20.5 s passes the 20 s interval.
        Thread.sleep(20_500)
        host.comeBack()
        host.waitFor("the wake-up ad") { host.activity is SplashActivity || host.find("Ad") != null || wakeUpAds() == 1 }
        // the wake-up slot: SplashActivity, or the wake-up full-screen video when its slot allows (its stand-in's
        // "Ad" view, or at least its request)
        assertFalse("ads paused", AggregateAD.isPause())
        // Any one of the three shows the wake-up slot fired; the screen dump is the message on
        // failure.
        assertTrue(host.screen(), host.activity is SplashActivity || host.find("Ad") != null || wakeUpAds() == 1)
        host.waitFor("back on the main screen") { host.activity is MainActivity }
    }
}
