/*
 * Drives the bookshelf tab of MainActivity through StartHost: opening books, edit mode with groups
 * and deletion, seeding on first run and update marks after a pull. Books go straight into bookDao
 * with URLs under y1, and the backend's copy of the shelf is read back from the posted record.
 * row() waits until a list has drawn the text and settled, so clicks and long presses land on a
 * row in its final place. setUp stores the agreement and runs initOfCompliance. tearDown clears
 * the system properties that change the server's chapter and upgrade answers, since later tests
 * would otherwise see them.
 */
package com.lanrolor.fantasyhouse.ui.main

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aldenex.common.help.getPrefString
import com.aldenex.common.help.putPrefBoolean
import com.aldenex.common.help.putPrefInt
import com.aldenex.common.help.putPrefString
import com.google.gson.JsonParser
import com.jalvabex.common.location.isolate.LocationIsolateManager
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.bookshelf.book.PushBookViewModel
import com.lanrolor.fantasyhouse.bookshelf.source.SourceUpdater
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.help.http.provider.NetDataProvider
import com.lanrolor.fantasyhouse.start.StartHost
import com.lanrolor.fantasyhouse.ui.book.read.BookChapterCache
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookActivity
import com.lanrolor.fantasyhouse.ui.book.search.SearchInputActivity
import com.lanrolor.fantasyhouse.ui.main.adapter.SSBaseBookshelfAdapter
import com.lanrolor.fantasyhouse.ui.main.bookshelf.BookshelfPreference
import com.lanrolor.fantasyhouse.ui.main.bookshelf.PushBookListActivity
import com.lanrolor.fantasyhouse.ui.main.bookshelf.PushBookListFragment
import com.lanrolor.fantasyhouse.utils.getViewModel
import com.zalrelin.fantasyhttpwrap.Backend
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import java.net.URL

/** J6-J9 on the shelf tab as a user drives it, and the rules they rest on (delete, seeding once, update mark). */
@RunWith(RobolectricTestRunner::class)
class ShelfJobsTest {
    private val app get() = App.INSTANCE
    private val host = StartHost()
    /**
     * A getter, so it reads App.db each time.
     */
    private val dao get() = App.db.bookDao
    private val y1 = "http://www.yuedu1.example"

    @Before
    fun setUp() {
        app.putPrefBoolean("accept_agreement", true)
        app.putPrefBoolean("close_isolate", true) // an earlier test's region answer may still be cached
        Backend.connector()
        System.setProperty("stubs.upgradeVersionName", "1.0.0") // no upgrade offer over the shelf
        app.initOfCompliance() // as at a start after the agreement (the reader's ads need the aggregator)
    }

    @After
    fun tearDown() {
        System.clearProperty("stubs.extraChapters")
        System.clearProperty("stubs.upgradeVersionName")
    }

    /**
     * bookUrl is built from the id, so 1001 gives y1 + "/book/1001/", the key later passed to
     * getBook.
     */
    private fun shelfBook(id: Int, name: String, author: String, origin: String = y1) =
        Book("$y1/book/$id/", origin = origin, name = name, author = author, isHide = false)

    private fun shelf(sex: Int? = 0) {
        // A null sex writes nothing; j8 passes null and then picks the gender on screen.
        sex?.let { app.putPrefInt("reading_sex", it) }
        host.launch(Intent(app, MainActivity::class.java))
    }

    /** The shelf with its push header: the last full redraw has come (rows keep their places for a long press). */
    private fun shelfWithHeader() = waitFor("the push header") { host.find("tv_read") != null }

    private fun waitFor(what: String, condition: () -> Boolean) = host.waitFor(what, condition)

    /** The row (or tile) of [list] showing [text], once that list has drawn it: where a finger on that text lands. */
    private fun row(text: String, list: String = "rv_bookshelf"): View {
        // The row is set inside the condition; waitFor returns only once it is non-null, so the !!
        // below cannot fail.
        var row: View? = null
        waitFor("$text in $list") {
            // Walks up from the view found by text, or by id name since find tries id names first,
            // to the child of the named list. A text inside a card inside a row yields the row.
            row = generateSequence(host.find(text)) { it.parent as? View }.firstOrNull { v ->
                (v.parent as? RecyclerView)?.let { it === host.find(list) && !it.hasPendingAdapterUpdates() && !it.isLayoutRequested } == true
            }
            row != null
        }
        return row!!
    }

    private fun pull() {
        // The swipe gesture is skipped: the private listener is fetched by reflection and called,
        // and a renamed field throws NoSuchFieldException.
        val refresh = host.find("refresh_layout") as SwipeRefreshLayout
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        host.pump()
    }

    /**
     * Same double parse as the posted data: "data" holds JSON text, and its "shelves" element is
     * returned as text for substring checks.
     */
    private fun backendShelf(): String =
        JsonParser.parseString(JsonParser.parseString(URL("http://api.reader.example/stub/posted").readText())
            .asJsonObject["data"].asString).asJsonObject["shelves"].toString()

    private fun installSources() {
        var done = false
        SourceUpdater.updateDefaultSource(app, true) { done = true }
        waitFor("sources") { done }
    }

    @Test
    fun j6_gridAndListBookOpensReaderSearchFromIconAddTileAndEmptyShelf() {
        // offline: no push header, so a shelf without books is empty
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The current info is kept for the restore below, and null then means offline.
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        shelf()
        // Offline the push header is absent, so an empty shelf shows its go-search prompt.
        waitFor("the empty shelf") { host.find("tv_go_search") != null }
        host.tap("tv_go_search")
        assertTrue("empty shelf opens search", host.activity is SearchInputActivity)
        host.back()
        shadowOf(cm).setActiveNetworkInfo(network)
        // Inserted after the network returns; the shelf observes the database and shows the new
        // row.
        dao.insert(shelfBook(1001, "星河剑主", "秋水寒"))
        host.tap("iv_search")
        assertTrue(host.activity is SearchInputActivity)
        host.back()
        // Waits for the row to settle before clicking.
        row("星河剑主").performClick(); host.pump()
        assertTrue(host.activity is ReadBookActivity)
        host.back()
        host.tap("iv_more")
        host.tap("tv_change_style")
        // List mode shows the chapter line built from the stored count, for example "第1章/共6章 秋水寒"
        // when totalChapterNum is 6.
        waitFor("list mode shows the chapter line") { host.find("第1章/共${dao.getBook("$y1/book/1001/")!!.totalChapterNum}章 秋水寒") != null }
        (host.find("rv_bookshelf") as RecyclerView).let { rv -> rv.getChildAt(rv.childCount - 1).performClick() }
        host.pump()
        // The last child of the list is the add tile, and it opens search.
        assertTrue("the add tile opens search", host.activity is SearchInputActivity)
    }

    @Test
    fun j7_longPressSelectAllDeleteLeavesEditModeAndTellsTheBackend_moveToNewAndExistingGroup() {
        val books = listOf(shelfBook(1001, "星河剑主", "秋水寒"), shelfBook(1002, "青锋录", "梅长歌"), shelfBook(1004, "深空回响", "周远山"))
        dao.insert(*books.toTypedArray())
        // Uploaded so the backend shelf holds all three books, which the later delete check relies
        // on.
        runBlocking { NetDataProvider.uploadBook(*books.toTypedArray()) }
        installSources()
        shelf()
        // Rows keep their places only after the header's full redraw, so long presses wait for it.
        shelfWithHeader()
        // back leaves edit mode: the tab bar shows again, the shelf stays
        row("星河剑主").performLongClick(); host.pump()
        // Back leaves edit mode without leaving MainActivity.
        host.back()
        assertTrue(host.screen(), host.activity is MainActivity && host.find("tv_delete") == null && host.find("tab_bar") != null)
        // a new group by text input
        row("星河剑主").performLongClick(); host.pump()
        host.tap("tv_category")
        (host.find("et_input") as EditText).setText("武侠")
        host.tap("tv_confirm")
        // The moved book leaves the shelf for the new group tile, and edit mode ends.
        waitFor("the group tile") { host.find("武侠") != null && host.find("星河剑主") == null && host.find("tv_delete") == null }
        // The first group created here gets id 1.
        assertEquals(1L, dao.getBook("星河剑主", "秋水寒")!!.group)
        // an existing group through GroupsDialog
        row("青锋录").performLongClick(); host.pump()
        host.tap("tv_category")
        // The existing group is picked from the GroupsDialog list, not by text input.
        row("武侠", "rv_groups").performClick(); host.pump()
        waitFor("moved") { dao.getBook("青锋录", "梅长歌")!!.group == 1L && host.find("青锋录") == null }
        // the group tile lists its books, laid out; a row opens the reader
        row("武侠").performClick(); host.pump()
        // The group view lists its books in rv_books.
        val inGroup = row("青锋录", "rv_books")
        assertTrue("a laid-out row", inGroup.width > 0)
        inGroup.performClick(); host.pump()
        waitFor("the reader's page") { host.activity is ReadBookActivity && host.find("tv_page_title") != null }
        host.back()
        // Closes the group view and goes back to the shelf.
        host.tap("iv_close")
        // select all, delete
        row("深空回响").performLongClick(); host.pump()
        host.tap("tv_select_all") // the pressed book was the only one: this deselects it
        host.tap("tv_delete")
        // Deleting with nothing selected only shows this toast.
        assertEquals("未选择书籍", ShadowToast.getTextOfLatestToast())
        host.tap("tv_select_all")
        host.tap("tv_delete")
        // The confirm text carries the count of selected books, 1 here.
        assertNotNull(host.find("确定删除选中的1本书吗？"))
        host.tap("tv_confirm")
        waitFor("the row gone") { host.find("深空回响") == null }
        assertNull("edit mode left", host.find("tv_delete"))
        assertNull(dao.getBook("深空回响", "周远山"))
        // The backend loses the deleted book, while the other books stay there.
        waitFor("delBook at the backend") { "深空回响" !in backendShelf() }
        assertTrue("星河剑主" in backendShelf())
    }

    @Test
    fun j8_firstRunSeedsOnce_headerOpensListAndReader() {
        shelf(sex = null)
        host.tap("男生")
        val seeding = (host.activity as MainActivity).supportFragmentManager.findFragmentByTag("tab0")!!
            .getViewModel(PushBookViewModel::class.java).appInstallPushBookLiveData
        // Seeding ends when the LiveData has a value and the push header shows.
        waitFor("seeded books") { seeding.value != null && host.find("tv_read") != null }
        val seeded = dao.allInBookshelf().map { it.name }.sorted()
        assertTrue(BookshelfPreference.hasGetInstallPushBook)
        // Emptying the shelf makes any second seeding visible.
        dao.delete(*dao.allInBookshelf().toTypedArray())
        val again = PushBookViewModel(app)
        app.putPrefString("isolate_net_env", "-") // the region check writes its answer over this
        again.requestAppInstallPushBooks()
        // Every trace of the second request must be finished: the region answer written, the
        // looper idle, no child jobs and no thread in LocationIsolateManager.
        waitFor("the second request's end: region answered, its callback and the view model's work done") {
            app.getPrefString("isolate_net_env") != "-" && shadowOf(Looper.getMainLooper()).isIdle && again.coroutineContext.job.children.none() &&
                Thread.getAllStackTraces().values.none { t -> t.any { it.className.startsWith(LocationIsolateManager::class.java.name) } }
        }
        // The second request added nothing, so seeding happens once.
        assertTrue("seeded once: $seeded", seeded.isNotEmpty() && dao.allInBookshelf().isEmpty())
        val shown = (host.find("tv_title") as TextView).text.toString()
        // The header's title changes over time.
        waitFor("the header rotates") { (host.find("tv_title") as TextView).text.toString() != shown }
        // Found by id name; the tap opens PushBookListActivity.
        row("tv_title").performClick(); host.pump()
        assertTrue(host.activity is PushBookListActivity)
        host.activity!!.recreate(); host.pump()
        // A recreate must not add a second list fragment.
        assertEquals("one list after a recreate", 1, (host.activity as PushBookListActivity).supportFragmentManager.fragments.count { it is PushBookListFragment })
        waitFor("push rows") { ((host.find("rv_book") as RecyclerView).adapter?.itemCount ?: 0) > 0 }
        (host.find("rv_book") as RecyclerView).getChildAt(0).performClick()
        waitFor("reader") { host.activity is ReadBookActivity }
        (host.activity as ReadBookActivity).reportAndFinish(); host.pump() // the reader's own way out (back asks first)
        host.back()
        host.tap("tv_read")
        // The header's read button opens the reader directly.
        waitFor("reader from the header") { host.activity is ReadBookActivity }
    }

    @Test
    fun j9_pullMarksBooksWithNewChaptersAndOpeningClearsTheMark() {
        installSources()
        dao.insert(shelfBook(1001, "星河剑主", "秋水寒"))
        shelf()
        pull()
        // The first pull records 6 chapters; with no earlier count, no mark shows.
        waitFor("the catalog counted and the row redrawn with it") {
            val rv = host.find("rv_bookshelf") as RecyclerView
            (rv.adapter as SSBaseBookshelfAdapter).getItems().any { it is Book && it.totalChapterNum == 6 } &&
                !rv.hasPendingAdapterUpdates() && !rv.isLayoutRequested
        }
        assertNull("first check: no mark", host.find("tv_updated"))
        // The server's catalog now gives one extra chapter, 7 in all.
        System.setProperty("stubs.extraChapters", "1")
        pull()
        waitFor("mark") { host.find("tv_updated") != null }
        // The mark counts the chapters added since the last check: 7 - 6 = 1.
        assertEquals(1, dao.getBook("$y1/book/1001/")!!.lastCheckCount)
        assertEquals("the reader's cached catalog has the new chapter", 7, BookChapterCache.getToc(dao.getBook("$y1/book/1001/")!!)?.size)
        row("星河剑主").performClick(); host.pump()
        assertTrue(host.activity is ReadBookActivity)
        // Opening the book resets the count to 0.
        waitFor("mark cleared") { dao.getBook("$y1/book/1001/")!!.lastCheckCount == 0 }
    }

    @Test
    fun updateRules_countsAddUpUntilOpened_localAndSourcelessBooksSkipped() {
        installSources()
        val vm = MainViewModel(app)
        // Starts with 5 chapters and 1 unread mark from an earlier check.
        val web = shelfBook(1002, "青锋录", "梅长歌").apply { totalChapterNum = 5; lastCheckCount = 1 }
        val local = shelfBook(1, "本地书", "").apply { bookUrl = "local.txt"; origin = "loc_book" }
        val sourceless = shelfBook(2, "书单书", "").apply { bookUrl = "web1"; origin = "web" }
        dao.insert(web, local, sourceless)
        System.setProperty("stubs.extraChapters", "2")
        vm.upToc(dao.allInBookshelf())
        // Only the web-source book is queued; local books (loc_book) and books whose origin is web
        // are skipped.
        assertEquals(setOf(web.bookUrl), vm.updateList)
        // Each book leaves updateList once its check ends.
        waitFor("checked") { vm.updateList.isEmpty() }
        val checked = dao.getBook(web.bookUrl)!!
        // The catalog is now 6 + 2 = 8, and the marks add up: 1 + (8 - 5) = 4.
        assertEquals(listOf(8, 4), listOf(checked.totalChapterNum, checked.lastCheckCount))
        assertEquals("第8章 新章2", checked.latestChapterTitle)
        // The skipped books keep totalChapterNum 0.
        assertEquals(listOf(0, 0), listOf(local, sourceless).map { dao.getBook(it.bookUrl)!!.totalChapterNum })
        // Clearing the mark sets lastCheckCount to 0, as opening the book did in j9.
        vm.clearMark(checked)
        waitFor("cleared") { dao.getBook(web.bookUrl)!!.lastCheckCount == 0 }
    }

    @Test
    fun bookRules_deleteRemovesRowsEvenWhenTheBackendFails() {
        val b = shelfBook(1003, "都市修仙传", "李九州")
        dao.insert(b)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetworkInfo
        // With no network the delete cannot reach the backend; finally restores the network even
        // if deleteBooks throws.
        shadowOf(cm).setActiveNetworkInfo(null) // delBook cannot be posted
        try {
            runBlocking { deleteBooks(listOf(b)) }
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network)
        }
        // The book is still gone from the database and from the shelf.
        assertNull(dao.getBook(b.bookUrl))
        assertFalse(dao.allInBookshelf().any { it.name == b.name })
    }
}
