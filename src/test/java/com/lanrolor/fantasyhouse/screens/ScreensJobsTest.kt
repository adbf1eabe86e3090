/*
 * Checks book info, local txt import, the source manager and push jumps, each in a short test
 * followed by its rules. Tests that need network data call sources(), which connects Backend and
 * waits for SourceUpdater's callback. Screens are built directly with Robolectric.buildActivity
 * and polled with Backend.await until their asynchronous loads show. Started activities are read
 * from the shadow of the activity or the application, and each read consumes one queued intent, so
 * every jump is checked right after it is made.
 */
package com.lanrolor.fantasyhouse.screens

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.bookshelf.source.SourceUpdater
import com.lanrolor.fantasyhouse.constant.BookOrigin
import com.lanrolor.fantasyhouse.help.ActivityJumpController
import com.lanrolor.fantasyhouse.help.BookSourceSwitch
import com.lanrolor.fantasyhouse.ui.book.info.BookInfoActivity
import com.lanrolor.fantasyhouse.ui.book.local.ImportBookActivity
import com.lanrolor.fantasyhouse.ui.book.search.SearchResultActivity
import com.lanrolor.fantasyhouse.ui.book.source.manage.BookSourceManageActivity
import com.lanrolor.fantasyhouse.ui.filepicker.FilePickerDialog
import com.lanrolor.fantasyhouse.ui.main.MainActivity
import com.lanrolor.fantasyhouse.ui.widget.LabelsBar
import com.zalrelin.fantasyhttpwrap.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J15 book info, J37 import / sources, J35 push jumps: one short test a job, then their rules. */
@RunWith(RobolectricTestRunner::class)
class ScreensJobsTest {
    private val app get() = App.INSTANCE

    /**
     * The callback flips done, and await polls it, so the caller continues only after the update
     * has finished.
     */
    private fun sources() {
        Backend.connector()
        var done = false
        SourceUpdater.updateDefaultSource(app, true) { done = true }
        Backend.await("sources") { done }
    }

    /**
     * Builds BookInfoActivity from name, author and the entrance extra, plus any extra string
     * pairs such as an intro.
     */
    private fun info(name: String, author: String, vararg extras: Pair<String, String>) =
        Robolectric.buildActivity(BookInfoActivity::class.java, Intent(app, BookInfoActivity::class.java)
            .putExtra("name", name).putExtra("author", author).putExtra("entrance", "测试")
            .apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun j15_bookInfoFoundThroughTheSourcesAddedOnceAndItsReviews() {
        sources()
        val a = info("星河剑主", "秋水寒")
        Backend.await("book info") { a.text(R.id.tv_lasted).isNotEmpty() }
        assertEquals("最新章节：第6章 夜雨", a.text(R.id.tv_lasted))
        assertEquals("玄幻", (a.findViewById<LabelsBar>(R.id.lb_kind).getChildAt(0) as TextView).text.toString())
        // add once: the second add finds the row and makes no other (each add ends with its toast)
        val toasts = ShadowToast.shownToastCount()
        repeat(2) { n -> a.findViewById<View>(R.id.tv_shelf).performClick()
            Backend.await("add ${n + 1}") { ShadowToast.shownToastCount() == toasts + n + 1 && a.text(R.id.tv_shelf) == "已在书架" } }
        assertEquals(1, App.db.bookDao.allInBookshelf().count { it.name == "星河剑主" && it.author == "秋水寒" })
        a.findViewById<View>(R.id.tv_review).performClick()
        // Reading the shadow consumes the intent the review click started; book_name carries the
        // title.
        val review = shadowOf(a).nextStartedActivity
        assertEquals("星河剑主", review.getStringExtra("book_name"))
        // a book no source has keeps what the caller passed
        val b = info("无名之书", "佚名", "intro" to "来自榜单的简介")
        // The origin text is the sign that the lookup has ended, so the intro is compared only
        // afterwards.
        Backend.await("no source") { b.text(R.id.tv_origin) == "没有书源收录此书" }
        assertEquals("来自榜单的简介", b.text(R.id.tv_intro))
    }

    @Test
    fun j37_importsATxtFileChosenInThePickerOnceAndRefusesOthers() {
        // The files sit under picker-test/books, so the picker, opened at dir.parent, first lists
        // the books/ folder.
        val dir = File(app.filesDir, "picker-test/books").apply { mkdirs() }
        File(dir, "山居笔记.txt").writeText("第一章 开端\n正文。\n")
        File(dir, "空白.txt").writeText("")
        File(dir, "notes.md").writeText("随笔")
        val a = Robolectric.buildActivity(ImportBookActivity::class.java).setup().get()
        // idle() runs the main looper so the dialog and its file rows exist before any tap.
        FilePickerDialog.show(a.supportFragmentManager, ImportBookActivity.REQUEST_TXT, null, dir.parent)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Clicks the row in the latest dialog whose text matches exactly; first throws if no row
        // matches.
        fun tap(text: String) {
            val rows = ShadowDialog.getLatestDialog().findViewById<android.widget.LinearLayout>(R.id.ll_files)
            (0 until rows.childCount).map { rows.getChildAt(it) as TextView }.first { it.text == text }.performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        tap("books/")
        tap("山居笔记.txt")
        // The import finishes after the click returns, so the test polls the local books for the
        // file's name without its extension.
        Backend.await("import") { App.db.bookDao.booksLocal.any { it.name == "山居笔记" } }
        val book = App.db.bookDao.getBook(File(dir, "山居笔记.txt").absolutePath)!!
        assertEquals(BookOrigin.LOCAL, book.origin)
        assertFalse(book.isHide)
        // rules: the same file again, an empty one and a non-txt one are refused
        assertEquals(R.string.import_book_exists, ImportBookActivity.import(File(dir, "山居笔记.txt")).second)
        assertEquals(R.string.import_book_empty, ImportBookActivity.import(File(dir, "空白.txt")).second)
        assertEquals(R.string.import_book_not_txt, ImportBookActivity.import(File(dir, "notes.md")).second)
        assertEquals(1, App.db.bookDao.booksLocal.size)
    }

    @Test
    fun j37_sourcesListedWithTheirQualityAndSwitchedOff() {
        sources()
        val a = Robolectric.buildActivity(BookSourceManageActivity::class.java).setup().get()
        // Waits until 8 rows are listed and row 1's text ends with "网络：顺畅", which shows the
        // quality has been filled in.
        Backend.await("qualities") {
            val list = a.findViewById<android.widget.LinearLayout>(R.id.ll_sources)
            list.childCount == 8 && (list.getChildAt(1) as TextView).text.endsWith("网络：顺畅")
        }
        val first = a.findViewById<android.widget.LinearLayout>(R.id.ll_sources).getChildAt(0) as SwitchCompat
        assertEquals("悦读书屋", first.text.toString())
        // Clicking the first switch turns its source off, which leaves 3 enabled sources.
        first.performClick()
        assertFalse(BookSourceSwitch.isEnabled("http://www.yuedu1.example"))
        assertEquals(3, BookSourceSwitch.enabled(App.db.bookSourceDao.all).size)
        // Turns the source switched off above back on.
        BookSourceSwitch.setEnabled("http://www.yuedu1.example", true)
    }

    @Test
    fun j35_pushOpensTheNamedScreenWithTypedParams() {
        Backend.connector()
        // what the app's push handler (UMengSdk) hands on, with the top activity (none here)
        ActivityJumpController.jump("""{"page":"${SearchResultActivity::class.java.name}","params":{"key":"青锋录","@key":"String",""" +
            """"searchType":1,"@searchType":"int","n":5,"@n":"long","d":2,"@d":"double","f":1,"@f":"boolean"}}""", true, null)
        // With no activity passed in, the start is recorded on the application's shadow.
        val i = shadowOf(app).nextStartedActivity
        assertEquals(SearchResultActivity::class.java.name, i.component!!.className)
        assertEquals("青锋录", i.getStringExtra("key"))
        assertEquals(1, i.getIntExtra("searchType", -1))
        // rules: JSON integers for long / double params (the number-cast slip) and a boolean as 1 or true
        assertEquals(5L, i.getLongExtra("n", -1))
        assertEquals(2.0, i.getDoubleExtra("d", -1.0), 0.0)
        assertTrue(i.getBooleanExtra("f", false))
        // jump returns true when it has started the named page; here it is given only the JSON.
        assertTrue(ActivityJumpController.jump("""{"page":"${MainActivity::class.java.name}","params":{"t":true,"@t":"boolean"}}"""))
        assertTrue(shadowOf(app).nextStartedActivity.getBooleanExtra("t", false))
        // the page named by the other key, page_class_name
        ActivityJumpController.jump("""{"page_class_name":"${SearchResultActivity::class.java.name}"}""")
        assertEquals(SearchResultActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // a page that can't be opened goes to MainActivity (the app in the background)
        ActivityJumpController.jump("""{"page":"com.example.NoSuchPage"}""")
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
