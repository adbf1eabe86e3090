/*
 * Drives the book reader under Robolectric. Screen tests insert or build a Book, open
 * ReadBookActivity through open(), tap views by name through StartHost, and poll the ReadView's
 * current chapter and page until the expected state shows. setUp must run first: it accepts the
 * agreement, connects Backend, starts the SDKs through initOfCompliance and blocks until
 * SourceUpdater reports the default sources loaded. The readView, chapter and page getters look
 * the view up again on every access, so they follow whatever activity StartHost holds at that
 * moment. The last test calls ChapterProvider and LocalBookText directly to check pagination and
 * text splitting with no screen.
 */
package com.lanrolor.fantasyhouse.read

import android.content.Intent
import android.text.TextPaint
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.aldenex.common.help.putPrefBoolean
import com.aldenex.common.help.putPrefInt
import com.jalvabex.baselib.utils.Md5Utils
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.bookshelf.book.ReadBookExitViewModel
import com.lanrolor.fantasyhouse.bookshelf.source.SourceUpdater
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.help.ReadBookConfig
import com.lanrolor.fantasyhouse.start.StartHost
import com.lanrolor.fantasyhouse.ui.book.cache.CacheActivity
import com.lanrolor.fantasyhouse.ui.book.info.BookInfoActivity
import com.lanrolor.fantasyhouse.ui.book.read.BookChapterCache
import com.lanrolor.fantasyhouse.ui.book.read.LocalBookText
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookActivity
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookActivityOpenMoreBookmark
import com.lanrolor.fantasyhouse.ui.book.read.page.ChapterProvider
import com.lanrolor.fantasyhouse.ui.book.read.page.ReadView
import com.zalrelin.fantasyhttpwrap.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J17-J19 (the reader, on the novel-site stand-ins) and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w100dp-h300dp") // the tests' plain text measure (a pixel a character): a narrow screen gives pages
class ReaderJobsTest {
    /**
     * A getter, so App.INSTANCE is looked up on every use instead of being captured when the test
     * object is built.
     */
    private val app get() = App.INSTANCE
    private val host = StartHost()
    /**
     * Found by name on each access, so reading it on a screen without read_view, such as after
     * back() has closed the reader, fails in the cast.
     */
    private val readView get() = host.find("read_view") as ReadView
    /**
     * Non-null asserted: reading it before ReadView has a current chapter throws.
     */
    private val chapter get() = readView.currentChapter!!
    /**
     * The page's index is its position within the current chapter, 0 for the first page.
     */
    private val page get() = readView.curPage.textPage

    @Before
    fun setUp() {
        app.putPrefBoolean("accept_agreement", true)
        app.putPrefInt("reading_sex", 0)
        app.putPrefBoolean("close_isolate", true)
        Backend.connector()
        System.setProperty("stubs.upgradeVersionName", "1.0.0") // no upgrade offer over the screens
        app.initOfCompliance() // as at a start after the agreement (the reader's ads need the aggregator)
        // With the narrow w100dp screen, this text size sets how much fits on a page, so the page
        // counts seen in the tests depend on it.
        ReadBookConfig.durConfig.textSize = 18
        // The update reports completion only through its callback, which flips done; waitFor polls
        // the flag so no test starts before the default sources are loaded.
        var done = false
        SourceUpdater.updateDefaultSource(app, true) { done = true }
        waitFor("sources") { done }
    }

    private fun waitFor(what: String, condition: () -> Boolean) = host.waitFor(what, condition)

    /**
     * Opens the reader with the entrance string "书架" and waits for the wanted chapter and, when
     * pageIndex is given, the wanted page; with pageIndex null any page passes. For example,
     * open(book, 0, pages - 1) waits for the last page of chapter 0.
     */
    private fun open(book: Book, chapterIndex: Int = 0, pageIndex: Int? = null) {
        ReadBookActivity.openActivity(app, book.bookUrl, book, "书架")
        // Lets the launch that openActivity posted run before polling starts.
        host.pump()
        waitFor("chapter $chapterIndex") { chapter.position == chapterIndex && (pageIndex == null || page.index == pageIndex) }
    }

    /** The stand-in's paragraph i of chapter n of book id (stubs/servers Data.chapterText). */
    private fun paragraph(id: Int, n: Int, i: Int): String {
        // The pool is read again from the test resources on every call, trimmed and split into
        // lines, one paragraph per line.
        val pool = javaClass.getResourceAsStream("/stubs/data/paragraphs.txt")!!.reader().readText().trim().split("\n")
        // The line is chosen by a fixed formula. For example, paragraph(1001, 1, 5) uses index
        // (1001*11 + 1*7 + 5*3) mod pool size = 11033 mod size. It has to pick the same line the
        // server data does for j17's containment checks to hold.
        return pool[(id * 11 + n * 7 + i * 3) % pool.size].trim()
    }

    /** Taps [what] as a finger does: the touch goes to its innermost clickable holder (a list row, a header). */
    private fun tapRow(what: String) {
        // Climbs from the found view through its parents until one has a click listener; if none
        // has one, the cast of the top view's parent fails.
        var v: View = host.find(what)!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        host.pump()
    }

    /** The backend's recommended books for the open book (the exit dialog lists them). */
    private fun recommended() = ViewModelProvider(host.activity as ReadBookActivity)[ReadBookExitViewModel::class.java].exitReadPushBookListLiveData.value

    /**
     * Inserts the Book before returning it, so later DAO lookups by the same bookUrl find it. hide
     * defaults to false, the state of a book on the shelf.
     */
    private fun shelfBook(url: String, origin: String, name: String, author: String, hide: Boolean = false) =
        Book(bookUrl = url, origin = origin, name = name, author = author, isHide = hide).also { App.db.bookDao.insert(it) }

    @Test
    fun j17_shelfBookReadsThroughItsSourceBothWaysKeepsPositionAndRecord() {
        val book = shelfBook("http://www.yuedu1.example/book/1001/", "http://www.yuedu1.example", "星河剑主", "秋水寒")
        open(book)
        assertEquals("第1章 断剑", chapter.title)
        // The !! asserts that chapter 0's text is already in the chapter cache once the reader
        // shows it.
        val text = BookChapterCache.getContent(book, 0)!!
        assertTrue("the site's two pages of chapter 1", paragraph(1001, 1, 0) in text && paragraph(1001, 1, 5) in text)
        // The count comes from the live layout, so tapping next exactly pages times from page 0
        // lands on chapter 1, page 0.
        val pages = chapter.pageSize
        assertTrue("$pages pages", pages > 1)
        repeat(pages) { host.tap("tap_next") }
        waitFor("next chapter") { chapter.position == 1 && page.index == 0 }
        // One tap back from chapter 1's first page must land on chapter 0's last page, index pages
        // - 1.
        host.tap("tap_prev")
        waitFor("previous chapter's last page") { chapter.position == 0 && page.index == pages - 1 }
        host.back()
        assertFalse("a shelf book just closes", host.activity is ReadBookActivity)
        // The saved position is polled because it is written after the reader closes.
        // durChapterPos above 0 follows from leaving on a later page of chapter 0.
        waitFor("the position kept") { App.db.bookDao.getBook(book.bookUrl)!!.run { durChapterIndex == 0 && durChapterPos > 0 } }
        assertTrue(App.db.readRecordDao.getReadTime(book.bookUrl)!! > 0)
        App.db.readRecordDao.getAllShow().observeForever { }
        // reopening starts on the kept page; a cached chapter is read from the cache, not the site
        BookChapterCache.putContent(book, 1, "缓存里的第二章")
        open(book, 0, pages - 1)
        host.tap("tap_next")
        waitFor("cached chapter") { readView.pageText == "缓存里的第二章" }
        host.back()

        // Lines before the first title form a chapter named after the book, so the first page
        // shows "前言" under the title "本地书".
        val file = File(app.filesDir, "local.txt").apply { writeText("前言\n第1章 开始\n正文一\n第2章 继续\n正文二\n") }
        open(shelfBook(file.absolutePath, "loc_book", "本地书", ""), 0)
        assertEquals("前言" to "本地书", readView.pageText to chapter.title)
        host.tap("tap_next")
        waitFor("the file's first chapter") { chapter.title == "第1章 开始" && readView.pageText == "正文一" }
        // brightness no longer following the system starts from the screen's own, not from black
        host.tap("tap_menu")
        host.tap("iv_menu_appearance")
        host.tap("cb_brightness_follow_system")
        // A window's default screenBrightness is negative, meaning no override. A value above 0.1
        // shows an explicit level was set and that it is not near zero.
        assertTrue(host.activity!!.window.attributes.screenBrightness > 0.1f)
    }

    @Test
    fun j18_moreDialogBookmarkRefreshInfo_downloadAfterReward_downloadsList() {
        app.initOfCompliance() // as the agreement's confirm does: the SDKs, the ads among them, start
        val book = shelfBook("http://www.yuedu3.example/b/1002.html", "http://www.yuedu3.example", "青锋录", "梅长歌", hide = true)
        open(book)
        host.tap("tap_menu")
        host.tap("tv_more")
        tapRow("添加书签")
        // The call reports whether the current page carries a bookmark: true right after "添加书签",
        // false on the next page.
        assertTrue(ReadBookActivityOpenMoreBookmark(readView).invoke())
        host.tap("tap_menu")
        host.tap("tv_more")
        // The more dialog shows the marked state by tinting this icon with the accent color.
        val tint = (host.find("iv_icon") as ImageView).imageTintList!!.defaultColor
        assertEquals("shown as marked", app.getColor(R.color.accent), tint)
        // Deleting the cached toc.json makes "更新目录" fetch the catalog again; the wait passes once
        // 6 chapters are back in the cache.
        File(BookChapterCache.folder(book), "toc.json").delete()
        tapRow("更新目录")
        waitFor("catalog fetched again") { BookChapterCache.getToc(book)!!.size == 6 }
        host.tap("tap_menu")
        host.tap("tv_more")
        tapRow("tv_book_name")
        // The book-name row opens BookInfoActivity with the name extra; back() returns to the
        // reader for the page turn that follows.
        assertTrue(host.activity is BookInfoActivity && host.activity!!.intent.getStringExtra("name") == "青锋录")
        host.back()
        host.tap("tap_next")
        assertFalse("the next page has no bookmark", ReadBookActivityOpenMoreBookmark(readView).invoke())

        host.tap("tap_menu")
        host.tap("tv_download")
        host.tap("tv_confirm") // the reward video, then every chapter
        // Both must hold: all 6 chapters are in the cache and the stored row has isCache set.
        waitFor("whole book cached") { BookChapterCache.cachedCount(book) == 6 && App.db.bookDao.getBook(book.bookUrl)!!.isCache }
        host.launch(Intent(app, CacheActivity::class.java))
        // The row text joins the name and the count with a newline; host.screen() is the failure
        // message, so a miss prints the screen.
        assertTrue(host.screen(), host.find("青锋录\n已缓存 6/6 章") != null)
        host.tap("tv_edit")
        // Deleting in edit mode clears the cached chapters, and with no cached book left the list
        // shows tv_empty.
        host.tap("删除")
        assertEquals(0, BookChapterCache.cachedCount(book))
        assertTrue(host.find("tv_empty")!!.isShown)
    }

    @Test
    fun j19_exitDialogAddsBooks_leavingHides_shelfBookCloses_sourceFoundForPushBook() {
        // The book has no source: its origin is "pushbook" and its url is built from the MD5 of
        // name plus author.
        val push = Book(bookUrl = "pushbook" + Md5Utils.hash("一念晚风林安然"), origin = "pushbook", name = "一念晚风", author = "林安然")
        open(push)
        // After opening, the row found by name and author carries a found source's origin and
        // stays hidden, so it is not on the shelf yet.
        val moved = App.db.bookDao.getBook("一念晚风", "林安然")!!
        assertTrue("moved to a found source", moved.origin.startsWith("http://www.yuedu") && moved.isHide)
        waitFor("the recommended books") { !recommended().isNullOrEmpty() }
        host.back()
        // Each line of the screen dump that holds tv_book_name counts as one listed book.
        fun rows() = host.screen().lines().filter { " tv_book_name " in it }
        waitFor("the exit dialog's rows") { rows().isNotEmpty() }
        val first = rows()
        // The adapter holds three books; "换一换" must then list a different set.
        assertEquals("three a page", 3, (host.find("rv_items") as RecyclerView).adapter!!.itemCount)
        host.tap("换一换")
        waitFor("other books listed") { rows().isNotEmpty() && rows() != first }
        host.tap("tv_add")
        waitFor("added toast") { ShadowToast.getTextOfLatestToast()?.contains("已加入书架") == true }
        host.tap("tv_cancel")
        assertFalse(host.activity is ReadBookActivity)
        // Cancel left the reader without adding the opened book, so its row keeps isHide true.
        assertTrue("left without adding: hidden", App.db.bookDao.getBook(moved.bookUrl)!!.isHide)

        open(moved)
        waitFor("the recommended books") { !recommended().isNullOrEmpty() }
        host.back()
        host.tap("tv_add_bg") // collect this book
        // The collect button clears isHide at once, before the dialog is closed.
        assertFalse(App.db.bookDao.getBook(moved.bookUrl)!!.isHide)
        host.tap("tv_cancel")
        assertFalse(host.activity is ReadBookActivity)
        open(moved)
        host.back()
        // Once the book is on the shelf, back closes the reader directly, with no exit dialog in
        // between.
        assertFalse("on the shelf: just closes", host.activity is ReadBookActivity)
    }

    @Test
    fun rules_pagesCoverTheChapter_localTextSplitsAtTitles() {
        val paint = TextPaint().apply { textSize = 40f }
        val text = (1..40).joinToString("\n") { "第${it}段，晚风从海面上吹来，带着咸涩的气息。" }
        val small = ChapterProvider.layout(0, "t", text, 600, 400, paint, 1.2f)
        assertEquals(0, small.pages.first().start)
        // The pages must tile the text with no gap or overlap: the first starts at 0, each later
        // page starts at the previous start + pageSize, and the last ends at text.length.
        small.pages.zipWithNext().forEach { (a, b) -> assertEquals(a.start + a.pageSize, b.start) }
        assertEquals(text.length, small.pages.last().let { it.start + it.pageSize })
        assertTrue("larger spacing, more pages", ChapterProvider.layout(0, "t", text, 600, 400, paint, 1.8f).pageSize > small.pageSize)
        // getReadLength(2) is taken as the start of page 2, so a character 3 past it must map back
        // to page index 2.
        val pos = small.getReadLength(2) + 3
        assertEquals(2, small.getPageIndexByCharIndex(pos))

        val file = File.createTempFile("local", ".txt")
        // The file is written in GBK, so the equality below holds only if read decodes that
        // charset.
        file.writeBytes("序言\n\n第1章 开始\n正文一\n第二章 继续\n正文二\n".toByteArray(charset("GBK")))
        val chapters = LocalBookText.split(LocalBookText.read(file), "书")
        // Text before the first title becomes a chapter titled with the given name "书". Both "第1章"
        // and "第二章" count as titles, and the blank line after "序言" does not reach the content.
        assertEquals(listOf("书" to "序言", "第1章 开始" to "正文一", "第二章 继续" to "正文二"), chapters)
        assertEquals("blank text before the first title is no chapter", 1, LocalBookText.split("\n \n第1章 a\nb", "书").size)
    }
}
