/*
 * Drives the search screens inside a Robolectric sandbox through StartHost, as a user would. Each
 * test launches SearchInputActivity, SearchResultActivity or SourceBrowserActivity, then taps
 * views by id name or text. It waits until the screen text shows the rows it expects and then
 * checks the activity, the intent extras or the database. Screen checks parse host.screen(), whose
 * lines carry each shown view's id name and its quoted text, so texts() and texts(id) read those
 * lines and not the views. setUp stores the agreement and reading-sex preferences and runs
 * initOfCompliance before any launch, so screens start as they would after an accepted agreement.
 */
package com.lanrolor.fantasyhouse.search

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.lanrolor.fantasyhouse.bookshelf.search.SearchAboutViewModel
import com.lanrolor.fantasyhouse.ui.book.search.SearchAboutFragment
import androidx.recyclerview.widget.RecyclerView
import com.aldenex.common.help.putPrefBoolean
import com.aldenex.common.help.putPrefInt
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.bookshelf.source.SourceUpdater
import com.lanrolor.fantasyhouse.constant.SearchEngine
import com.lanrolor.fantasyhouse.help.AppConfig
import com.lanrolor.fantasyhouse.host.WebPages
import com.lanrolor.fantasyhouse.ui.book.info.BookInfoActivity
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookActivity
import com.lanrolor.fantasyhouse.ui.book.search.SearchInputActivity
import com.lanrolor.fantasyhouse.ui.book.search.SearchResultActivity
import com.lanrolor.fantasyhouse.ui.book.toplist.TopListActivity
import com.lanrolor.fantasyhouse.ui.browser.SourceBrowserActivity
import com.lanrolor.fantasyhouse.start.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.zalrelin.fantasyhttpwrap.Backend

/** J11-J14 and J22 from the shelf's search icon, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {
    /**
     * A getter, so each use reads App.INSTANCE at that moment rather than once at construction.
     */
    private val app get() = App.INSTANCE
    /**
     * JUnit builds a new test instance for every test method, so each test starts with an empty
     * activity stack.
     */
    private val host = StartHost()

    @Before
    fun setUp() {
        app.putPrefBoolean("accept_agreement", true)
        app.putPrefInt("reading_sex", 0)
        app.putPrefBoolean("close_isolate", true) // an earlier test's region answer may still be cached
        Backend.connector()
        System.setProperty("stubs.upgradeVersionName", "1.0.0") // no upgrade offer over the screens
        app.initOfCompliance() // as at a start after the agreement (the reader's ads need the aggregator)
    }

    private fun searchInput() {
        host.launch(Intent(app, SearchInputActivity::class.java)) // as the shelf's search icon opens it
    }

    /** Taps a list row as a finger does: the innermost shown row holding a text [text]. */
    private fun tapRow(text: String) {
        // Walks the view tree depth-first, parent before children, and unlike the host's own walk
        // it keeps hidden views; visibility is checked per row below.
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        // Collects the direct children of every RecyclerView under the top activity's window, so
        // rows inside dialog windows are not searched.
        val rows = all(host.activity!!.window.decorView).filterIsInstance<RecyclerView>().flatMap { r -> (0 until r.childCount).map { r.getChildAt(it) } }
        // Inner lists come later in depth-first order than the lists holding them, so last picks
        // the innermost matching row. It throws NoSuchElementException when no shown row holds the
        // text, and pump then starts any activity the click asked for.
        rows.last { row -> row.isShown && all(row).any { (it as? TextView)?.text?.toString() == text } }.performClick()
        host.pump()
    }

    /**
     * The greedy group runs from the first quote to the last, so a text that itself holds quotes
     * stays whole. Lines without quotes, such as the activity and fragments lines, give null.
     */
    private fun quoted(line: String) = Regex("\"(.*)\"").find(line)?.groupValues?.get(1)

    /**
     * All quoted texts on screen in order, dialogs first, then the activity.
     */
    private fun texts() = host.screen().lines().mapNotNull(::quoted)

    /** The texts of the views with id [id] on screen. */
    private fun texts(id: String) = host.screen().lines().filter { " $id " in it }.mapNotNull(::quoted)

    @Test
    fun j22_topListGenderTagsPagedBooksRowOpensBookInfo() {
        searchInput()
        // The female tag icon opens TopListActivity; the tags load asynchronously, hence the wait.
        host.tap("iv_search_tag_female")
        waitFor("the female tags") { texts().containsAll(listOf("古言", "现言", "仙侠", "悬疑")) }
        assertTrue(host.activity is TopListActivity)
        // The male-only tag must be absent, so the list holds only the chosen gender's tags.
        assertTrue(texts().containsAll(listOf("古言", "现言", "仙侠", "悬疑")) && "玄幻" !in texts())
        host.tap("仙侠")
        waitFor("仙侠's books") { "云中仙" in texts() }
        // Tapping a tag moves the pager to that tag's page, and this tag is expected on index 2.
        val page = (host.find("vp_top_list") as ViewPager).currentItem
        assertEquals(2, page)
        tapRow("云中仙")
        assertTrue(host.screen(), host.activity is BookInfoActivity)
        assertEquals("白露", host.activity!!.intent.getStringExtra("author"))
        host.back()
        // Switching gender reloads the tags and books and sends the pager back to page 0, as
        // checked below.
        host.tap("iv_change_gender")
        waitFor("the male tags and books") { texts().containsAll(listOf("玄幻", "武侠", "都市", "科幻")) && "万古神帝录" in texts() }
        assertTrue(texts().containsAll(listOf("玄幻", "武侠", "都市", "科幻")) && "古言" !in texts())
        assertEquals(0, (host.find("vp_top_list") as ViewPager).currentItem)
        assertTrue("万古神帝录" in texts())
    }

    private fun installSources() {
        var done = false
        // The callback sets done; waitFor keeps idling the main looper, so a callback posted there
        // can run.
        SourceUpdater.updateDefaultSource(app, true) { done = true }
        waitFor("sources") { done }
    }

    /**
     * Routed through the host so a timeout reports the whole screen.
     */
    private fun waitFor(what: String, condition: () -> Boolean) = host.waitFor(what, condition)

    private fun search(key: String) {
        val input = host.find("et_search") as EditText
        input.setText(key)
        // Fires the same editor-action path as the keyboard's search key; the following pump then
        // starts SearchResultActivity.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        host.pump()
    }

    @Test
    fun j11_j12_enginePickedSearchListsSourceResultsSavesHistoryRowOpensBookInfo() {
        installSources()
        searchInput()
        // find returns only shown views, so a hidden history section leaves both ids unfound.
        waitFor("no history yet (the history read hides its title)") { host.find("tv_history") == null && host.find("tv_clear_history") == null }
        host.tap("iv_select_browser")
        host.tap("搜狗")
        // The engine picked in the menu is stored in AppConfig.aboutSearchEngine as the engine's
        // type.
        assertEquals(SearchEngine.ENGINE_SG.type, AppConfig.aboutSearchEngine)
        search("星河剑主")
        assertTrue(host.activity is SearchResultActivity)
        waitFor("source results") { host.find("tv_origin") != null }
        assertEquals("星河剑主", texts("tv_name").first())
        // The first result comes from one of the three default sources installed above.
        assertTrue(texts("tv_origin").first() in setOf("悦读书屋", "书香阁", "墨斋"))
        tapRow("星河剑主")
        waitFor("book info") { host.activity is BookInfoActivity }
        assertEquals("秋水寒", host.activity!!.intent.getStringExtra("author"))
        host.back()
        // Two backs: BookInfoActivity, then SearchResultActivity, leaving the input screen with
        // its new history row.
        host.back()
        waitFor("history") { host.find("tv_clear_history") != null }
        tapRow("星河剑主")
        // A history row reopens the result screen with that key as the "key" extra.
        assertEquals("星河剑主", (host.activity as SearchResultActivity).intent.getStringExtra("key"))
        host.back()
        host.tap("tv_clear_history")
        // If the history list is hidden, find returns null and the cast throws; waitFor's
        // runCatching counts that as not yet.
        waitFor("history cleared") { host.find("tv_history") == null && (host.find("rv_history_key") as RecyclerView).adapter!!.itemCount == 0 }
    }

    @Test
    fun j12_nothingFoundShowsRetryWithoutNetworkThenTheEmptyPage() {
        installSources()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetworkInfo
        // The current network info is kept first so it can be restored later; null here means no
        // network.
        shadowOf(cm).setActiveNetworkInfo(null)
        searchInput()
        search("没有这本书")
        waitFor("no-network page") { host.find("no_network") != null }
        shadowOf(cm).setActiveNetworkInfo(network)
        // With the network back, the retry reaches the sources and finds nothing, so the empty
        // page replaces the no-network page.
        host.tap("tv_refresh")
        waitFor("empty page") { host.find("empty") != null && host.find("no_network") == null }
    }

    @Test
    fun j13_wholeWebSearchFindsSitesThroughTheEngineThenPurifiesOne() {
        // searchType 1 opens the whole-web search, which loads the engine's search URL with the
        // key in a WebView.
        SearchResultActivity.openActivity(app, "星河剑主", "搜索", "searchType" to 1)
        host.pump()
        val browser = host.find("browser") as WebView
        assertTrue(shadowOf(browser).lastLoadedUrl.startsWith("https://m.sm.cn/s?q=星河剑主"))
        WebPages.load(browser)
        waitFor("sites") { host.find("tv_sub_title") != null && host.find("loading_view") == null }
        val sites = texts("tv_sub_title")
        // Each listed site must match yuedu1, yuedu2 or yuedu3 under .example; on failure the
        // message shows the list.
        assertTrue(sites.toString(), sites.isNotEmpty() && sites.all { it.matches(Regex("yuedu[123]\\.example")) })
        // The summary text carries the count, for example "共3个站点" when three sites are listed.
        assertNotNull(host.find("共${sites.size}个站点"))
        tapRow(sites[0])
        waitFor("reader") { host.activity is ReadBookActivity }
        val book = App.db.bookDao.getBook(host.activity!!.intent.getStringExtra("bookUrl")!!)!!
        // The purified book is saved under its bookUrl with isHide set.
        assertTrue(book.name == "星河剑主" && book.isHide)
    }

    @Test
    fun aSecondEnginePageOnTheSameScreenListsItsOwnSites() {
        SearchResultActivity.openActivity(app, "没有这本书", "搜索", "searchType" to 1)
        host.pump()
        val browser = host.find("browser") as WebView
        WebPages.load(browser)
        // single() fails unless exactly one SearchAboutFragment is attached.
        val fragment = (host.activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<SearchAboutFragment>().single()
        // Scoped to the fragment, the provider returns the fragment's own view model instance.
        val model = ViewModelProvider(fragment)[SearchAboutViewModel::class.java]
        // A non-null searchEngine marks the first page as parsed and its scheduler kept.
        waitFor("the first page searched, its scheduler kept") { model.searchEngine != null }
        browser.loadUrl("https://m.sm.cn/s?q=星河剑主") // the user searches again in the engine's own page
        WebPages.load(browser)
        waitFor("sites") { host.find("tv_sub_title") != null }
        // The second page's sites must also all match the yuedu pattern.
        assertTrue(texts("tv_sub_title").all { it.matches(Regex("yuedu[123]\\.example")) })
    }

    @Test
    fun j14_sourceBrowserBookmarksThePageAndPurifiesIt() {
        installSources()
        val url = "http://www.yuedu1.example/book/1001/"
        host.launch(Intent(app, SourceBrowserActivity::class.java).putExtra("url", url))
        WebPages.load(host.find("source_browser") as WebView)
        // A default source's book page enables the purify button.
        assertTrue("a source's book page can be purified", host.find("btn_purify_reading")!!.isEnabled)
        host.tap("iv_collect")
        // The first tap stores exactly one bookmark for the URL, and the second tap below removes
        // it.
        assertEquals(url, App.db.webBookmarkDao.find(url).single().url)
        host.tap("iv_collect")
        assertTrue(App.db.webBookmarkDao.find(url).isEmpty())
        host.tap("btn_purify_reading")
        waitFor("reader") { host.activity is ReadBookActivity }
        // The reader opens with the purified page's book.
        assertEquals("星河剑主", com.lanrolor.fantasyhouse.service.help.ReadBook.book?.name)
    }
}
