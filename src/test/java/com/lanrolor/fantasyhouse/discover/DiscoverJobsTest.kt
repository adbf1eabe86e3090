/*
 * Exercises MainActivity's discover tab under Robolectric, where its Browser WebView runs no page
 * script, so the tests call the registered InjectObj bridge themselves. setUp starts the stub
 * servers, launches MainActivity, runs SmClearJsUpdater's update, opens the tab and lets a second
 * pass. The tests check the loaded ranking address and the book-info extras a row yields, the
 * calls the bridge ignores and its search route, link blocking, the gender reload, back handling,
 * and the menu's screens and night switch.
 */
package com.lanrolor.fantasyhouse.discover

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.aldenex.common.help.putPrefInt
import com.jalvabex.common.location.isolate.LocationIsolateSharedPreferences
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.extend.update.SmClearJsUpdater
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.help.AppConfig
import com.lanrolor.fantasyhouse.help.javascript.InjectObj
import com.lanrolor.fantasyhouse.start.StartHost
import com.lanrolor.fantasyhouse.ui.book.cache.CacheActivity
import com.lanrolor.fantasyhouse.ui.book.info.BookInfoActivity
import com.lanrolor.fantasyhouse.ui.book.local.ImportBookActivity
import com.lanrolor.fantasyhouse.ui.book.search.SearchInputActivity
import com.lanrolor.fantasyhouse.ui.book.search.SearchResultActivity
import com.lanrolor.fantasyhouse.ui.book.source.manage.BookSourceManageActivity
import com.lanrolor.fantasyhouse.ui.main.MainActivity
import com.lanrolor.fantasyhouse.ui.main.discover.DiscoverFragment
import com.lanrolor.fantasyhouse.ui.main.discover.FSearchFragment
import com.lanrolor.fantasyhouse.web.browser.Browser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServers
import java.net.URL
import kotlinx.coroutines.runBlocking

/** J21 through MainActivity's discover tab (the WebView runs no script here: the test calls the bridge as the page's script does). */
@RunWith(RobolectricTestRunner::class)
class DiscoverJobsTest {
    private val app get() = App.INSTANCE
    private val host = StartHost()
    /**
     * Looked up anew on each use, so the Browser of the current MainActivity is found, also after
     * the night-mode recreate.
     */
    private val browser get() = host.find("browser") as Browser
    /**
     * This is the object the app registered under INJECT_OBJ, read from the shadow WebView. The
     * tests call it as the page's script would.
     */
    private val bridge get() = shadowOf(browser).getJavascriptInterface("INJECT_OBJ") as InjectObj

    @Before
    fun setUp() {
        StubServers.start()
        // reading_sex 0 gives the gender=male address that j21 checks; the page test switches it
        // to 1 for gender=female.
        app.putPrefInt("reading_sex", 0)
        host.launch(Intent(app, MainActivity::class.java))
        // Runs before the tab opens, so the file SmClearJsUpdater.file points at is in place when
        // the page test compares the evaluated script with it.
        runBlocking { SmClearJsUpdater(app).update() }
        host.tap("发现")
        host.waitMs(1000) // a device's clock is past the bridge's 1 s debounce
    }

    /** The first row of the ranking page the tab loaded, as the page's script hands it over. */
    private fun firstRow(url: String) = Regex("data-book-(name|author|cover|intro)=\"([^\"]*)\"")
        .findAll(URL(url).readText()).take(4).associate { it.groupValues[1] to it.groupValues[2] }

    @Test
    fun j21_rankingPageInTheTabAndATappedBookOpensBookInfo() {
        val tab = (host.activity as MainActivity).supportFragmentManager.findFragmentByTag("tab1")
        assertTrue(tab is DiscoverFragment)
        // The discover tab is the fragment tagged tab1, and it holds one child, FSearchFragment;
        // single throws if there are more or none.
        assertTrue(tab!!.childFragmentManager.fragments.single() is FSearchFragment)
        assertTrue(host.find("推荐") != null)
        val url = shadowOf(browser).lastLoadedUrl
        assertTrue(url, url.startsWith("https://m.sm.cn/api/rest?") && url.contains("gender=male"))
        // Reads the stub server's ranking page directly, since no script runs in the WebView to
        // hand the row over.
        val row = firstRow(url)
        bridge.onResult(row["name"], row["author"], row["cover"], row["intro"])
        host.waitFor("book info") { host.activity is BookInfoActivity }
        val info = host.activity as BookInfoActivity
        assertEquals(listOf(row["name"], row["author"], "发现榜单", row["cover"], "from_discover"),
            listOf("name", "author", "entrance", "cover", "source").map { info.intent.getStringExtra(it) })
    }

    @Test
    fun bridge_debounceBlankNameOrAuthorIgnoredIsolatedOpensSearchResults() {
        // a blank name, a result 100 ms later (within 1 s), a blank author after 1.1 s
        for ((name, author, wait) in listOf(Triple("", "作者", 100L), Triple("书名", "作者", 1000L), Triple("书名", " ", 1000L))) {
            bridge.onResult(name, author, "", "")
            host.waitMs(wait)
            // MainActivity stays on top after each call: the blank name, the call within the 1 s
            // debounce, and the author that is only a space.
            assertTrue("$name/$author opened nothing", host.activity is MainActivity)
        }
        // With a city in the network-environment prefs, the same kind of call opens
        // SearchResultActivity rather than BookInfoActivity as in j21.
        LocationIsolateSharedPreferences.setNetEnvStr("{\"city\":\"深圳\"}")
        bridge.onResult("书名", "作者", "", "")
        host.waitFor("the search results") { host.activity is SearchResultActivity }
        val result = host.activity as SearchResultActivity
        assertEquals(listOf("书名", "发现榜单"), listOf("key", "entrance").map { result.intent.getStringExtra(it) })
    }

    @Test
    fun page_scriptOnEveryStepNavigationBlockedAfterTheFirstPageGenderReloadBackInItsHistory() {
        val shadow = shadowOf(browser)
        // Before the first page finishes, the overlay takes touches and the client lets links load
        // in the WebView.
        assertTrue(host.find("touch_intercept")!!.isClickable)
        assertFalse("links open before a page finished", shadow.webViewClient.shouldOverrideUrlLoading(browser, "https://m.sm.cn/x"))
        shadow.performSuccessfulPageLoadClientCallbacks()
        app.putPrefInt("reading_sex", 1)
        // The gender change takes effect through the reset_web_page event, which reloads the page
        // with the new pref.
        LiveEventBus.get("reset_web_page", Boolean::class.javaObjectType).post(true)
        host.waitFor("the page reloaded, its script run") { shadow.lastLoadedUrl.contains("gender=female") && shadow.lastEvaluatedJavascript != null }
        assertTrue(shadow.lastLoadedUrl.contains("gender=female"))
        // The script is evaluated as a javascript: URL built from the updater's file.
        assertEquals("javascript:" + SmClearJsUpdater.file(app).readText(), shadow.lastEvaluatedJavascript)
        // After the first page, links are overridden and the overlay no longer takes clicks.
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(browser, "https://m.sm.cn/x"))
        assertFalse(host.find("touch_intercept")!!.isClickable)
        shadow.pushEntryToHistory("https://m.sm.cn/a")
        shadow.pushEntryToHistory("https://m.sm.cn/b")
        // With history pushed, back is spent on the WebView's goBack and MainActivity stays.
        host.back()
        assertTrue(host.activity is MainActivity && shadow.goBackInvocations == 1)
        host.back()
        // The next back leaves the app, and no activity is left.
        assertTrue(host.activity == null)
    }

    @Test
    fun j3_menu_screensAndTheNightSwitch() {
        for ((item, screen) in listOf(R.id.menu_download_management to CacheActivity::class, R.id.menu_local_import to ImportBookActivity::class,
            R.id.menu_book_source_management to BookSourceManageActivity::class)) {
            shadowOf(host.activity).clickMenuItem(item)
            // Lets the started activity come up, so its class is on top when compared.
            host.pump()
            assertEquals(screen, host.activity!!::class)
            host.back()
        }
        host.tap("tv_search")
        assertTrue(host.activity is SearchInputActivity)
        host.back()
        shadowOf(host.activity).clickMenuItem(R.id.menu_night_mode)
        host.pump() // the RECREATE event, posted on the main thread
        assertTrue(AppConfig.isNightTheme)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue("recreated on its discover tab", host.activity is MainActivity && host.find("browser") != null)
    }
}
