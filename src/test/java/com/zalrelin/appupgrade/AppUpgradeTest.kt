package com.zalrelin.appupgrade

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.TextView
import com.zalrelin.appupgrade.ui.AwakenActivity
import com.zalrelin.appupgrade.ui.DownloadMsgDialog
import com.zalrelin.fantasyhttpwrap.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** J31: the upgrade check finds the stand-in's newer version, shows it and reports the choice; AwakenActivity. */
@RunWith(RobolectricTestRunner::class)
class AppUpgradeTest {

    @Test
    fun newerVersionIsShownAndTheChoiceReported() {
        Backend.connector()
        AppUpgradeManager.init(RuntimeEnvironment.getApplication(), ConfigOptions().setChannel("test")
            .setRequestParams(mapOf("versionName" to "1.0.0", "channel" to "test", "sensorid" to "s1")))
        // An activity is resumed before upgrade(), so the dialog can show as soon as the answer
        // comes.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppUpgradeManager.getInstance().upgrade()
        Backend.await("upgrade dialog") { ShadowDialog.getLatestDialog() is DownloadMsgDialog }
        val dialog = ShadowDialog.getLatestDialog()
        // The version text comes from the backend's answer, not from the versionName 1.0.0 that
        // was sent.
        assertEquals("版本：9.9.9", dialog.findViewById<TextView>(R.id.tv_version).text.toString())

        // The commit button's id comes from the version-check library's resources.
        dialog.findViewById<View>(com.allenliu.versionchecklib.R.id.versionchecklib_version_dialog_commit).performClick()
        // Confirming starts an ACTION_VIEW intent on the download URL from this activity.
        val download = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals("http://api.reader.example/download/app-9.9.9.apk", download.dataString)
        // The report is posted in the background, so this polls until a record with behavior 1 and
        // version code 999 is kept.
        Backend.await("upgrade report") {
            Backend.posted("upgradeReport").any { it.get("behavior")?.asInt == 1 && it.get("appVersionCode")?.asInt == 999 }
        }
    }

    /** J31: an answer with no screen in front waits for the next; a screen that finishes hands the offer on. */
    @Test
    fun offerWaitsForAScreenAndStaysUntilAnswered() {
        Backend.connector()
        // Debug mode turns on the SDK's log, which the next await reads.
        AppUpgradeManager.init(RuntimeEnvironment.getApplication(), ConfigOptions().setChannel("test").setDebugModel(true)
            .setRequestParams(mapOf("versionName" to "1.0.0", "channel" to "test")))
        AppUpgradeManager.getInstance().upgrade()
        // the answer is in: with no screen the offer waits (the SDK's debug log tells that step)
        Backend.await("upgrade answer") { ShadowLog.getLogsForTag("AppUpgrade").any { it.msg.startsWith("没有前台页面") } }
        // No dialog yet, because the answer arrived with no activity resumed.
        assertEquals(null, ShadowDialog.getLatestDialog())
        // The first activity to resume takes the waiting offer.
        val splash = Robolectric.buildActivity(Activity::class.java).setup()
        Backend.await("upgrade dialog") { ShadowDialog.getLatestDialog() is DownloadMsgDialog }
        val first = ShadowDialog.getLatestDialog()
        assertEquals("更新时间：2026-12-01", first.findViewById<TextView>(R.id.tv_time).text.toString())
        assertEquals("大小：18.6MB", first.findViewById<TextView>(R.id.tv_size).text.toString())
        // Finishes and destroys the first screen while the offer is still unanswered.
        splash.get().finish()
        splash.pause().stop().destroy()
        // The new screen gets a new dialog, and the old one is no longer showing.
        Robolectric.buildActivity(Activity::class.java).setup()
        val second = ShadowDialog.getLatestDialog()
        assertTrue(second !== first && second.isShowing && !first.isShowing)
    }

    /** A screen turned (recreated) hands its offer on to the new one. */
    @Test
    fun offerMovesToTheScreenRecreatedOnRotation() {
        Backend.connector()
        AppUpgradeManager.init(RuntimeEnvironment.getApplication(), ConfigOptions().setChannel("test")
            .setRequestParams(mapOf("versionName" to "1.0.0", "channel" to "test")))
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        AppUpgradeManager.getInstance().upgrade()
        Backend.await("upgrade dialog") { ShadowDialog.getLatestDialog() is DownloadMsgDialog }
        val first = ShadowDialog.getLatestDialog()
        // recreate() destroys the activity and builds a new one, and the offer is shown again on
        // it.
        screen.recreate()
        val second = ShadowDialog.getLatestDialog()
        assertTrue(second !== first && second.isShowing && !first.isShowing)
    }

    @Test
    fun awakenOpensTheNamedAppsLauncher() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // The package manager resolves the launcher intent only for this package, with Main as its
        // activity.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.newreader"; name = "com.example.newreader.Main" }
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), AwakenActivity::class.java)
            .putExtra(AwakenActivity.INTENT_PACKAGE_NAME, "com.example.newreader").putExtra(AwakenActivity.INTENT_CANCELABLE, false)
            .putExtra(AwakenActivity.INTENT_TITLE, "新版本").putExtra(AwakenActivity.INTENT_BUTTON_TEXT, "打开")
        val activity = Robolectric.buildActivity(AwakenActivity::class.java, intent).setup().get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_cancel).visibility)
        val open = activity.findViewById<TextView>(R.id.tv_commit)
        assertEquals("打开", open.text.toString())
        open.performClick()
        // The started intent targets the launcher activity registered above.
        assertEquals(ComponentName("com.example.newreader", "com.example.newreader.Main"), shadowOf(activity).nextStartedActivity.component)
        assertFalse(activity.isFinishing) // not cancelable: it stays
    }
}
