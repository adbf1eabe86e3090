/*
 * Drives MainActivity's My tab under Robolectric through one StartHost per test. It covers the
 * cache size display and clearing, the read-record list and its two clearing paths, and the
 * feedback screen's success and failure submissions. It also covers the title taps that toast the
 * version and then open InfoActivity. Each test first seeds files, database rows, preferences or
 * the AdFreeManager deadline, then calls myTab, then taps views by id or label and waits on
 * conditions. Network calls go to StubServers, and posted reads back what it recorded so request
 * bodies can be asserted.
 */
package com.lanrolor.fantasyhouse.ui.main.my

import android.content.Intent
import android.graphics.Bitmap
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.aldenex.common.help.getPrefBoolean
import com.aldenex.common.help.putPrefBoolean
import com.aldenex.common.help.putPrefInt
import com.aldenex.common.help.putPrefString
import com.aldenex.common.help.versionCode
import com.aldenex.common.help.versionName
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.jalvabex.feedback.UserFeedbackActivity
import com.jalvabex.feedback.UserFeedbackViewModel
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.data.entities.ReadRecord
import com.lanrolor.fantasyhouse.start.StartHost
import com.lanrolor.fantasyhouse.ui.about.InfoActivity
import com.lanrolor.fantasyhouse.ui.about.ReadRecordActivity
import com.lanrolor.fantasyhouse.ui.book.info.BookInfoActivity
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookActivity
import com.lanrolor.fantasyhouse.ui.main.AboutUsActivity
import com.lanrolor.fantasyhouse.ui.main.MainActivity
import com.lanrolor.fantasyhouse.utils.AdFreeManager
import kotlinx.coroutines.Job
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
import org.robolectric.shadows.ShadowToast
import stubs.StubServers
import java.io.File
import java.net.URL

/** J25-J28 through MainActivity's My tab, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class MyJobsTest {
    /**
     * A getter, so App.INSTANCE is read on every access rather than captured once when the test
     * instance is built.
     */
    private val app get() = App.INSTANCE
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own host.
     */
    private val host = StartHost()
    /**
     * Bytes per MB. Sizes are divided by this with integer division, so 3.2 MB of files compares
     * as 3 against the "3MB" text.
     */
    private val mb = 1024 * 1024

    @Before
    fun setUp() {
        // Runs before every test, so the app's network calls and posted's read of what was sent
        // always have a server to reach.
        StubServers.start()
        // lifecycle 2.2's AndroidViewModelFactory keeps the first test's Application (one process has one)
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Presets two preferences before launch; j25 sees qq_group_number as 群号：12345. The tab is
     * opened by its label text, and the presence of bg_menu1 is taken as the sign that it is laid
     * out.
     */
    private fun myTab() {
        app.putPrefInt("reading_sex", 0)
        app.putPrefString("qq_group_number", "12345")
        host.launch(Intent(app, MainActivity::class.java))
        host.tap("我的")
        host.waitFor("the My tab") { host.find("bg_menu1") != null }
    }

    /**
     * The unchecked cast fails the test when the id is absent or the view is not a TextView.
     */
    private fun text(id: String) = (host.find(id) as TextView).text.toString()

    /**
     * Recursively totals the bytes of regular files under the directory; directories add nothing.
     */
    private fun File.size(): Long = walk().filter { it.isFile }.sumOf { it.length() }

    /**
     * The recorder's data field is itself a JSON string, so it is parsed twice. The inner object
     * holds one array per kind, such as feedback and upload, and a kind never posted yields an
     * empty array instead of null.
     */
    private fun posted(kind: String): JsonArray = JsonParser.parseString(
        JsonParser.parseString(URL("http://api.reader.example/stub/posted").readText()).asJsonObject["data"].asString
    ).asJsonObject.getAsJsonArray(kind) ?: JsonArray()

    @Test
    fun j25_cacheSizeShownThenCleared() {
        File(app.cacheDir, "c").writeBytes(ByteArray(2 * mb))
        File(app.externalCacheDir, "e").writeBytes(ByteArray(mb))
        // The chapter file sits under external files, so it is not part of shown, but clearing is
        // still expected to delete it.
        val chapters = File(app.getExternalFilesDir(null), "book_cache/b/1.txt").apply { parentFile!!.mkdirs(); writeText("x") }
        myTab()
        assertEquals("群号：12345", text("tv_qq_group_sub"))
        val shown = (app.cacheDir.size() + app.externalCacheDir!!.size()) / mb
        assertTrue(shown >= 3)
        // The size text can fill in after the tab appears, so it is polled instead of read once.
        host.waitFor("the cache size") { text("tv_cache_num") == "${shown}MB" }
        host.tap("bg_menu2")
        host.tap("tv_confirm")
        host.waitFor("the cache size again") { text("tv_cache_num") != "${shown}MB" }
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast())
        assertFalse(File(app.cacheDir, "c").exists() || chapters.exists())
        // Clearing leaves externalCacheDir alone, so its 1 MB file "e" is what remains on display.
        assertEquals("the external cache is not cleared", "1MB", text("tv_cache_num"))
    }

    @Test
    fun j26_readRecordsListOpenDeleteAndClear() {
        // u1 is on the shelf and u2 is hidden. The row at position 0 is expected to open u1 in
        // ReadBookActivity, and the row at position 1 is long-pressed into BookInfoActivity.
        val shelf = Book("u1", name = "书一", author = "甲", durChapterTime = 2, isHide = false)
        val hidden = Book("u2", name = "书二", author = "乙", isHide = true, durChapterTime = 1)
        App.db.bookDao.insert(shelf, hidden)
        App.db.readRecordDao.insert(ReadRecord("d", "u1", 60), ReadRecord("d", "u2", 30))
        myTab()
        host.tap("bg_menu1")
        val records = host.activity as ReadRecordActivity
        val list = host.find("recycler_view") as RecyclerView
        // Waiting for position 1's view holder ensures both rows are bound before either is
        // clicked.
        host.waitFor("the records listed") { list.findViewHolderForAdapterPosition(1) != null }
        assertEquals(2, list.adapter!!.itemCount)
        assertNull("no empty hint", host.find("none_reading_record"))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.pump()
        assertTrue(host.activity is ReadBookActivity && host.activity!!.intent.getStringExtra("bookUrl") == "u1")
        host.back()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        host.pump()
        assertTrue(host.activity is BookInfoActivity)
        host.back()
        // The wait includes the activity's coroutine job having no children, so the database is
        // checked only after the background clearing has finished.
        shadowOf(records).clickMenuItem(R.id.menu_del_record)
        host.waitFor("the records cleared") { records.coroutineContext[Job]!!.children.none() && list.adapter!!.itemCount == 0 }
        assertTrue("records cleared, the hidden uncached book deleted", App.db.bookDao.getBook("u2") == null && App.db.bookDao.getBook("u1") != null)
        assertEquals(0, list.adapter!!.itemCount)
        assertNotNull(host.find("none_reading_record"))
        // A row inserted straight through the DAO reaches the list, so the list follows the table
        // rather than a one-time load.
        App.db.readRecordDao.insert(ReadRecord("d", "u1", 60))
        host.waitFor("the record listed") { list.adapter!!.itemCount == 1 }
        // This is the second clearing path, through tv_clear and a confirm dialog; afterwards
        // tv_clear on an empty list opens no dialog.
        host.tap("tv_clear")
        host.tap("tv_confirm")
        host.waitFor("the records cleared") { App.db.readRecordDao.getAll().isEmpty() && list.adapter!!.itemCount == 0 }
        host.tap("tv_clear")
        assertNull("no confirm for an empty list", host.find("tv_confirm"))
    }

    @Test
    fun j27_feedbackWithImageAndContactSucceedsThenFailsWithAnUnreadableImage() {
        // The agreement preference and initOfCompliance come before the screen is opened.
        app.putPrefBoolean("accept_agreement", true)
        app.initOfCompliance()
        myTab()
        host.tap("bg_menu4")
        assertTrue(host.activity is UserFeedbackActivity)
        fun pick(file: File) {
            // The button starts a GET_CONTENT request. Both started-activity queues are polled so
            // later checks start empty, and the result is returned as a file URI. The helper waits
            // until the view model's imgArr lists the picked image.
            host.find("btn_select_img")!!.performClick()
            val shadow = shadowOf(host.activity)
            val pick = shadow.nextStartedActivityForResult
            shadow.nextStartedActivity
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            shadow.callOnActivityResult(pick.requestCode, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
            host.waitFor("the picked image") { ViewModelProvider(host.activity as UserFeedbackActivity)[UserFeedbackViewModel::class.java].imgArr.value!!.isNotEmpty() }
        }
        val describe = host.find("et_describe") as EditText
        assertFalse("nothing to submit yet", host.find("btn_submit")!!.isEnabled)
        // Five characters give 5/200. 250 characters are capped at 200, and the counter CheckBox
        // is checked at the limit.
        describe.setText("看不到目录")
        assertEquals("5/200", text("tv_describe_process"))
        describe.setText("长".repeat(250))
        assertEquals("200/200", text("tv_describe_process"))
        assertTrue((host.find("tv_describe_process") as CheckBox).isChecked)
        describe.setText("看不到目录")
        (host.find("et_contact") as EditText).setText("qq 10001")
        // A real 40×30 PNG, so the picked image can be read and uploaded.
        val png = File(app.filesDir, "shot.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        pick(png)
        assertEquals("1/3", text("tv_upload_img_process"))
        host.tap("btn_submit")
        host.waitFor("the success dialog") { host.find("提交成功") != null }
        // The image key in the last feedback must match a recorded upload, which shows the image
        // was uploaded before the feedback was sent.
        val sent = posted("feedback").last().asJsonObject
        assertEquals("看不到目录", sent["content"].asString)
        assertEquals("qq 10001", sent["contactInformation"].asString)
        val key = sent["listImgUrl"].asJsonArray[0].asString
        assertTrue("the image reached the upload host", posted("upload").any { it.asJsonObject["key"].asString == key })
        host.back()
        assertTrue("the success dialog closes the screen", host.activity is MainActivity)

        // In the second round the picked copy is deleted so its upload fails. iv_del then removes
        // the image, and resubmitting without it succeeds.
        host.tap("bg_menu4")
        (host.find("et_describe") as EditText).setText("再试")
        pick(png)
        val vm = ViewModelProvider(host.activity as UserFeedbackActivity)[UserFeedbackViewModel::class.java]
        File(vm.imgArr.value!![0]).delete() // the picked copy can no longer be read
        host.tap("btn_submit")
        host.waitFor("the failure dialog") { host.find("btn_resubmit") != null }
        assertEquals("部分图片上传失败，请重试", text("tv_content"))
        host.tap("iv_del")
        host.tap("btn_resubmit")
        host.waitFor("resubmitted without the image: the success dialog") { host.find("提交成功") != null }
    }

    @Test
    fun feedbackRules_newImagesFirstReportRejectedWithoutContentNoAnswerWithoutAList() {
        app.putPrefBoolean("accept_agreement", true)
        app.initOfCompliance()
        val answers = mutableListOf<String?>()
        // describe is set, but setImgList is never called. submit still returns a Job that
        // completes, yet it adds nothing to answers.
        val unset = UserFeedbackViewModel(app).apply { describe = "x" }
        val unanswered = unset.submit { answers += it }
        val vm = UserFeedbackViewModel(app)
        // setImgList then addImgList with "b" gives [b, a], so added images go in front.
        vm.setImgList(mutableListOf("a"))
        host.pump() // the posted value
        vm.addImgList(mutableListOf("b"))
        host.pump()
        assertEquals(listOf("b", "a"), vm.imgArr.value)
        vm.setImgList(mutableListOf())
        host.pump()
        // vm has an image list but no describe. The single entry expected in answers is its
        // failure text.
        vm.submit { answers += it }
        host.waitFor("the answer") { answers.isNotEmpty() && unanswered.isCompleted }
        assertEquals("the backend requires content; the VM without a list never answers", listOf("上报失败，请重试"), answers)
    }

    @Test
    fun j28_titleTapsToastVersionThenOpenInfoWhichClearsAdFreeAndSwitchesIsolate() {
        myTab()
        host.tap("bg_menu3")
        assertTrue(host.activity is AboutUsActivity)
        host.back()
        // Taps 1–8 show no toast. The ninth shows versionName_versionCode followed by " official",
        // and twenty more reach the 29th tap, which opens InfoActivity.
        repeat(8) { host.tap("tv_title") }
        assertEquals(0, ShadowToast.shownToastCount())
        host.tap("tv_title")
        assertEquals("${app.versionName}_${app.versionCode} official", ShadowToast.getTextOfLatestToast())
        // A deadline one hour ahead, so clearing has something to reset to 0 and the info then
        // reads 0.0 minutes.
        AdFreeManager.offlineDeadline = System.currentTimeMillis() + 3_600_000
        repeat(20) { host.tap("tv_title") }
        assertTrue("the 29th tap", host.activity is InfoActivity)
        host.tap("menu_clear_ad_free_time")
        host.waitFor("the info shown again") { text("tv_information").contains("免广剩余时间：0.0分钟") }
        assertEquals(0L, AdFreeManager.offlineDeadline)
        assertTrue(text("tv_information").let { it.contains("版本：") && it.contains("免广剩余时间：0.0分钟") })
        host.tap("menu_show_or_hide_isolate_info")
        host.waitFor("the isolate info") { text("tv_information").contains("屏蔽城市：") }
        // Closing isolation sets the close_isolate preference and toasts. The test then waits
        // until no activity remains.
        host.tap("menu_close_isolate")
        assertEquals("请重启APP", ShadowToast.getTextOfLatestToast())
        assertTrue(app.getPrefBoolean("close_isolate"))
        host.waitFor("every activity finished (2 s after)") { host.activity == null }
    }
}
