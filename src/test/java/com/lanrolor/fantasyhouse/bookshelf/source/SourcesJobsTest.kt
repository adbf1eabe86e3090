/*
 * Exercises how book sources are installed and used through the app database.
 * SourceUpdater.updateDefaultSource installs formal and normal sources, with the rule version set
 * by the stubs.ruleVersion property. WebBook, NovelFetcher, BookSourceQualityManager, AnalyzeRule
 * and BaseAutoSourceManager then run against the installed sites. Each test starts from an empty
 * source table, with stored versions set to 0 for keys 13 and 9. The await helper idles the
 * Robolectric main looper between checks, so callbacks posted there run while it waits.
 */
package com.lanrolor.fantasyhouse.bookshelf.source

import com.aldenex.common.help.getPrefLong
import com.aldenex.common.help.putPrefLong
import com.jalvabex.common.location.isolate.LocationIsolateManager
import com.jalvabex.common.location.isolate.LocationIsolateSharedPreferences
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.bookshelf.source.change.AutoSourceCache
import com.lanrolor.fantasyhouse.bookshelf.source.change.BaseAutoSourceManager
import com.lanrolor.fantasyhouse.bookshelf.source.change.model.ChangeError
import com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.FetchCatalogListener
import com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.FetchContentListener
import com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.NovelFetcher
import com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.SearchBookListener
import com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.mapping.BookInfo
import com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.mapping.CatalogFetcherResult
import com.lanrolor.fantasyhouse.data.entities.BookSource
import com.lanrolor.fantasyhouse.data.entities.BookSourceUrlQuality
import com.lanrolor.fantasyhouse.data.entities.rule.SearchRule
import com.lanrolor.fantasyhouse.help.BookSourceQualityManager
import com.lanrolor.fantasyhouse.help.BookSourceQualityManager.QualityLevel
import com.lanrolor.fantasyhouse.model.webBook.AnalyzeRule
import com.lanrolor.fantasyhouse.model.webBook.WebBook
import com.zalrelin.fantasyhttpwrap.Backend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.jsoup.Jsoup
import org.robolectric.shadows.ShadowLooper

/** J16: book sources installed from the app's assets and the backend's rule files, read by their rules and by novelfetcher; the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class SourcesJobsTest {
    private val app get() = App.INSTANCE
    private val dao get() = App.db.bookSourceDao
    /**
     * Three sites, indexed 0 to 2 in y. The audio host appears only with the version 2 rules.
     */
    private val y = (1..3).map { "http://www.yuedu$it.example" }
    private val audio = "http://www.tingshu.example"

    @Before
    fun setUp() {
        Backend.connector()
        // start from no sources and no stored versions (nothing here accepts the agreement, so no app start installs any)
        dao.delete(*dao.getAllFormalSourceUrl().toTypedArray(), *dao.getAllNormalSourceUrl().toTypedArray())
        // With 0 stored, a first remote version of 1 counts as newer.
        listOf(13, 9).forEach { app.putPrefLong(SourceUpdater.KEY_SOURCE_VERSION + it, 0) }
    }

    @After
    fun tearDown() {
        System.clearProperty("stubs.ruleVersion")
    }

    /**
     * Blocks until the update's completion callback fires. ignoreIsolate is passed through, which
     * lets a test install normal sources despite isolation.
     */
    private fun update(ignoreIsolate: Boolean = false) {
        var done = false
        SourceUpdater.updateDefaultSource(app, ignoreIsolate) { done = true }
        await("source update") { done }
    }

    /**
     * Formal source URLs sorted, plus normal source URLs, so one equality check covers both.
     */
    private fun installed() = listOf(dao.getAllFormalSourceUrl().sorted(), dao.getAllNormalSourceUrl())
    private fun versions() = listOf(13, 9).map { app.getPrefLong(SourceUpdater.KEY_SOURCE_VERSION + it, 0) }

    @Test
    fun j16_bundledSourcesThenNewerRemoteRulesEachReadingItsSite() {
        System.setProperty("stubs.ruleVersion", "1")
        update()
        // Version 1 installs y[0] as formal and y[2] as normal, and stores 1 under both keys.
        assertEquals(listOf(listOf(y[0]), listOf(y[2])), installed())
        assertEquals(listOf(1L, 1L), versions())
        // A remote version that is not newer changes nothing; a newer one installs its file and drops what it no longer has.
        dao.insert(BookSource("http://www.gone.example", "gone", 13))
        update()
        assertEquals(listOf(listOf("http://www.gone.example", y[0]), listOf(y[2])), installed())
        System.setProperty("stubs.ruleVersion", "2")
        update()
        // Under version 2, gone is removed and the audio host and y[1] join y[0], while y[2] stays
        // the only normal source.
        assertEquals(listOf(listOf(audio, y[0], y[1]), listOf(y[2])), installed())
        assertEquals(listOf(2L, 2L), versions())

        runBlocking {
            for (source in dao.all.filter { it.bookSourceType == 0 }) {
                val web = WebBook(source)
                val found = web.searchBookSuspend(this, "星河剑主").single()
                val book = web.getBookInfoSuspend(found.toBook(), false)
                assertEquals(listOf("星河剑主", "秋水寒", "第6章 夜雨"), listOf(book.name, book.author, book.latestChapterTitle))
                val chapters = web.getChapterListSuspend(book, this)
                // Titles read 第N章 followed by a name. Stripping 第 and cutting at 章 gives N, so the
                // chapters must run from 1 to 6 in order.
                assertEquals((1..6).toList(), chapters.map { it.title.removePrefix("第").substringBefore("章").toInt() })
                assertEquals(6, web.getContentSuspend(book, chapters[0]).lines().size)
            }
        }
    }

    @Test
    fun j16_novelFetcherSearchCatalogAndContentOnTheStandInSites() {
        val fetcher = NovelFetcher()
        val found = CopyOnWriteArrayList<BookInfo>()
        var finished: String? = null
        fetcher.startSearch("星河剑主", "秋水寒", object : SearchBookListener() {
            override fun onSearching(bookInfo: BookInfo) { found += bookInfo }
            override fun onFinish(error: String) { finished = error }
        })
        await("whole-web search") { finished != null }
        assertEquals("", finished)
        // Each site gives its own URL shape for book 1001. They are compared as a set, so the
        // order of arrival does not matter.
        assertEquals(setOf("${y[0]}/book/1001/", "${y[1]}/info/1001.html", "${y[2]}/b/1001.html"), found.map { it.url }.toSet())

        var catalog: CatalogFetcherResult? = null
        runBlocking {
            // The result is read after runBlocking returns, so onFinish has run by then.
            fetcher.execFetchCatalog("${y[1]}/info/1001.html", listener = object : FetchCatalogListener() {
                override fun onFinish(result: CatalogFetcherResult?, error: String) { catalog = result }
                override fun onProcessing(result: CatalogFetcherResult, htmlInfo: com.jalvabex.novelfetcher.info.HtmlInfo?) {}
            })
        }
        val chapters = catalog!!.chapters!!.data!!
        assertEquals(listOf("星河剑主", "秋水寒"), listOf(catalog!!.bookInfo?.name, catalog!!.bookInfo?.author))
        assertEquals(6, chapters.size)

        fetcher.startFetchContent(chapters[0].url!!, object : FetchContentListener() {
            override fun onSucceed(content: String) = run { text = content }
            override fun onFailed(error: String) = run { text = "failed: $error" }
        })
        await("chapter text") { text != null }
        // Chapter 1 is over two pages there: the text ends with the second page's.
        val page2 = Jsoup.parse(URL("${y[1]}/read/1001/1_2.html").readText()).getElementById("content")!!.text().trim()
        assertTrue(text!!, text!!.trim().endsWith(page2.takeLast(12)))
    }

    /**
     * Filled by the content listener, with failures too, so await ends either way and the assert
     * message shows the error.
     */
    private var text: String? = null

    /**
     * Waits up to 30 seconds. Each round runs main-looper tasks for 50 ms and then sleeps 20 ms,
     * and a timeout fails with the given name.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    @Test
    fun isolatedRegionGetsNoNormalSourcesUnlessIgnored() {
        // What the region check stores for a network in a shielded city.
        LocationIsolateSharedPreferences.setNetEnvStr("\"ip-api.com\"-> {\"city\":\"北京\"}")
        // With this stored city, isIsolate is true, so the update runs as if in an isolated
        // region.
        assertTrue(LocationIsolateManager.isIsolate())
        update()
        // Formal sources install as usual, but normal sources are withheld.
        assertEquals(listOf(listOf(audio, y[0], y[1]), emptyList<String>()), installed())
        update(ignoreIsolate = true)
        assertEquals(listOf(y[2]), installed()[1])
    }

    @Test
    fun qualityRanksHostsByHowTheyAnswer() {
        val q = BookSourceQualityManager
        // Elapsed times fall into bands: 400 is EXCELLENT, 401 and 1200 are COMMON, 1600 is BAD,
        // and 1601 and 0 give UNKNOWN.
        assertEquals(listOf(QualityLevel.EXCELLENT, QualityLevel.COMMON, QualityLevel.COMMON, QualityLevel.BAD, QualityLevel.UNKNOWN, QualityLevel.UNKNOWN),
            listOf(400, 401, 1200, 1600, 1601, 0).map { q.getQualityLeveL(it) })
        // With 1 as the first argument, 650 gives 800 and 5000 gives 2400. With 0, 100 gives
        // REQUEST_FAILED_MAX_VALUE.
        assertEquals(listOf(800, 2400, q.REQUEST_FAILED_MAX_VALUE), listOf(q.getRequestElapsedWeight(1, 650),
            q.getRequestElapsedWeight(1, 5000), q.getRequestElapsedWeight(0, 100)))

        val gone = "http://www.gone.example"
        assertEquals(QualityLevel.UNREQUESTED.name, q.getHostQualityData(y[0]).levelName)
        q.checkQuality(listOf(y[0], gone, y[0]))
        await("probes") { q.isExist(y[0]) && q.isExist(gone) }
        val (ok, lost) = listOf(y[0], gone).map { q.getHostQualityData(it) }
        // A host that answers must score no higher than BAD and report a time between 1 and 1600.
        assertTrue(ok.toString(), ok.levelScore <= QualityLevel.BAD.score && ok.requestElapsedTime in 1..1600)
        // The unreachable host stores REQUEST_FAILED_MAX_VALUE as its time, which reads back as
        // UNKNOWN.
        assertEquals(listOf(QualityLevel.UNKNOWN.name, q.REQUEST_FAILED_MAX_VALUE), listOf(lost.levelName, lost.requestElapsedTime))
        // a quick answer with an error status, as a probe stores it
        val failing = "http://www.failing.example"
        q.createOrUpdate(BookSourceUrlQuality(failing, "www.failing.example", 0, 100, q.REQUEST_FAILED_MAX_VALUE, System.currentTimeMillis() / 1000))
        assertEquals(QualityLevel.UNKNOWN.name, q.getHostQualityData(failing).levelName)
    }

    @Test
    fun ruleStepChildrenTakesItsIndex() {
        val list = Jsoup.parse("<ul class=\"l\"><li>一</li><li>二</li></ul>").body()
        // The rule selects class l, takes its child at index 1 counting from 0 and reads its text,
        // which gives the second li.
        assertEquals("二", AnalyzeRule.string(list, "class.l@children.1@text"))
    }

    @Test
    fun autoSwitchTakesTheFirstWorkingSourceAndSkipsFailedOnes() {
        update()
        val good = dao.all.first { it.bookSourceUrl == y[2] }
        // The book list rule class.none matches nothing, so this copy's search finds no books.
        val broken = good.copy(bookSourceUrl = "${y[2]}#broken", ruleSearch = SearchRule(bookList = "class.none"))
        // Returns either a success list (origin, chapter count, content line count, per-source
        // errors) or a failure pair (message and error codes).
        fun switch(vararg sources: BookSource): Any {
            val manager = object : BaseAutoSourceManager() {
                override fun getBookSourceList() = sources.toList()
            }
            var result: Any? = null
            manager.changeSource("星河剑主", "秋水寒", { book, chapters, content, errors ->
                result = listOf(book.origin, chapters.size, content.lines().size, errors.map { it.sourceUrl to it.errorCode })
            }, { msg, errors -> result = msg to errors.map(ChangeError::errorCode) })
            await("switch") { result != null }
            if (sources.size == 1) manager.destroy()
            return result!!
        }
        // broken is tried first and fails with 40006. good then succeeds with 6 chapters and 6
        // lines of content.
        assertEquals(listOf(good.bookSourceUrl, 6, 6, listOf(broken.bookSourceUrl to 40006)), switch(broken, good))
        assertEquals(listOf(broken.bookSourceUrl), AutoSourceCache.getFailedUrls(BaseAutoSourceManager.getKey("星河剑主", "秋水寒")))
        // The only source is cached as failed, so none is left to try.
        assertEquals(BaseAutoSourceManager.ERROR_SOURCES_EMPTY to emptyList<Int>(), switch(broken))
        // Repeating the single-source run now tries broken, which fails again with 40006.
        assertEquals(BaseAutoSourceManager.ERROR_FAILURE to listOf(40006), switch(broken))
    }
}
