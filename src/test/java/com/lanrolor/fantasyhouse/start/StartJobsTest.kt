package com.lanrolor.fantasyhouse.start

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.aldenex.common.help.getPrefBoolean
import com.aldenex.common.help.getPrefInt
import com.aldenex.common.help.getPrefString
import com.aldenex.common.help.putPrefBoolean
import com.aldenex.common.help.putPrefInt
import com.google.gson.JsonParser
import com.quadalio.core.api.AggregateAD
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
        UMConfigure.initialized = false
        CrashReport.initialized = false
    }

    private fun welcome() = host.launch(Intent(app, WelcomeActivity::class.java)).also { host.waitMs(300) }

    private fun posted(kind: String) = JsonParser.parseString(
        JsonParser.parseString(URL("http://api.reader.example/stub/posted").readText()).asJsonObject["data"].asString
    ).asJsonObject.getAsJsonArray(kind)?.size() ?: 0

    @Test
    fun j1_j2_j5_agreementPrivacyPageConfirmCompliantStartThenTabs() {
        welcome()
        assertNotNull("agreement shown", host.find("tv_confirm"))
        host.tap("《隐私政策》")
        host.waitMs(300)
        assertTrue(host.activity is HtmlContentActivity)
        assertTrue((host.find("tv_content") as TextView).text.contains("第三方服务"))
        host.back()
        assertTrue(host.activity is WelcomeActivity)
        val activeBefore = posted("activeTime")
        host.tap("同意")
        assertTrue(app.getPrefBoolean("accept_agreement"))
        host.waitMs(1000)
        assertTrue("SDK wrappers started", UMConfigure.initialized && CrashReport.initialized && SensorsDataAPI.sharedInstance().isStarted)
        val group = app.getPrefString("qq_group_number")
        assertTrue("QQ group fetched: $group", !group.isNullOrBlank() && group != app.getString(R.string.default_qq_group_number))
        assertTrue("active time posted", posted("activeTime") > activeBefore)
        assertTrue("book sources installed after the region check", App.db.bookSourceDao.allCount() > 0)
        host.waitMs(8000)
        assertTrue(host.activity is MainActivity)
        host.tap("男生")
        assertEquals(0, app.getPrefInt("reading_sex", -1))
        listOf("书架", "发现", "社区", "我的").forEach { assertNotNull(it, host.find(it)) }
        host.tap("发现")
        assertNotNull("the discover tab's menu on screen", host.find("夜间模式"))
    }

    @Test
    fun j1_cancelFinishes() {
        welcome()
        host.tap("不同意")
        host.waitMs(100)
        assertNull(host.activity)
        assertFalse(app.getPrefBoolean("accept_agreement"))
    }

    @Test
    fun agreementGate_storedAgreementGoesStraightOnWithoutDialogAndNoComplianceBeforeIt() {
        app.initOfCompliance()
        assertFalse("nothing starts before the agreement", UMConfigure.initialized)
        app.putPrefBoolean("accept_agreement", true)
        welcome()
        assertNull(host.find("tv_confirm"))
        host.waitMs(8000)
        assertTrue(host.activity is MainActivity)
    }

    @Test
    fun j3_nightButtonGoesThroughTransitionInTheRightDirection() {
        app.putPrefInt("reading_sex", 0)
        host.launch(Intent(app, MainActivity::class.java))
        host.waitMs(300)
        for ((night, direction) in listOf(true to "day_to_night", false to "night_to_day")) {
            host.tap("iv_night")
            assertEquals(night, AppConfig.isNightTheme)
            val transition = host.activity as NightTransitionActivity
            assertEquals(direction, transition.intent.getStringExtra("night_mode"))
            host.waitMs(600)
            assertEquals(if (night) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
            host.waitMs(1500)
            assertTrue(host.activity is MainActivity)
            assertNotNull(host.find(if (night) "白天" else "夜间"))
        }
    }

    private fun wakeUpAds() = ShadowLog.getLogsForTag("BaseRestartSplashController").count { it.msg == "全屏视频加载" }

    /** The wake-up controller times the background with the wall clock: the test sleeps for real. */
    @Test
    fun j4_backAfterTheIntervalShowsTheWakeUpAdAndNotBefore() {
        app.putPrefBoolean("accept_agreement", true)
        app.putPrefInt("reading_sex", 0)
        app.initOfCompliance()
        host.launch(Intent(app, MainActivity::class.java))
        host.waitMs(1000)
        host.find("下次再说")?.let { host.tap("下次再说") } // the upgrade check's dialog, when the stand-in offers a newer version
        host.home()
        Thread.sleep(3_000)
        host.comeBack()
        host.waitMs(2000)
        assertTrue("within the 20 s interval", host.activity is MainActivity && host.find("Ad") == null && wakeUpAds() == 0)
        host.home()
        Thread.sleep(20_500)
        host.comeBack()
        host.waitMs(500)
        // the wake-up slot: SplashActivity, or the wake-up full-screen video when its slot allows (its stand-in's
        // "Ad" view, or at least its request)
        assertFalse("ads paused", AggregateAD.isPause())
        assertTrue(host.screen(), host.activity is SplashActivity || host.find("Ad") != null || wakeUpAds() == 1)
        host.waitMs(8_000)
        assertTrue(host.activity is MainActivity)
    }
}
