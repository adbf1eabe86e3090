/*
 * Checks the view models and a view under the search screens directly, with no activity host.
 * Flows are collected with runBlocking on the test thread. LiveData and database changes that land
 * asynchronously are polled with Backend.await until they reach the expected value.
 */
package com.lanrolor.fantasyhouse.search

import android.view.LayoutInflater
import android.view.View
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.bookshelf.search.SearchAboutViewModel
import com.lanrolor.fantasyhouse.bookshelf.source.SourceUpdater
import com.lanrolor.fantasyhouse.constant.SearchEngine
import com.lanrolor.fantasyhouse.ui.book.search.SearchViewModel
import com.lanrolor.fantasyhouse.ui.widget.LoadingStatusView
import com.lanrolor.fantasyhouse.ui.book.toplist.TopListTagViewModel
import com.lanrolor.fantasyhouse.ui.book.toplist.TopListViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.zalrelin.fantasyhttpwrap.Backend

/** The rules under the search jobs: top-list paging, the source search's rows and history counts, engine pages, the loading view. */
@RunWith(RobolectricTestRunner::class)
class SearchRulesTest {
    private val app get() = App.INSTANCE

    @Before
    fun setUp() {
        Backend.connector()
    }

    @Test
    fun topList_eachCollectionIsTheNextPageAndAResetStartsOver() = runBlocking {
        val tags = TopListTagViewModel(app).apply { sex = TopListTagViewModel.WOMEN }.tagsFlow.first()
        val vm = TopListViewModel(app).apply { classificationid = tags.first { it.name == "古言" }.id; pageSize = 2 }
        // Each collection of topListFlow yields one page and advances pageNum: with 5 books in the
        // tag and pageSize 2, the pages hold 2, 2 and 1 books.
        val pages = (0 until 3).map { vm.topListFlow.toList().single().map { it.bookName } }
        assertEquals(listOf(2, 2, 1), pages.map { it.size })
        // Five distinct names across the pages means no book repeats between pages.
        assertEquals(5, pages.flatten().toSet().size)
        assertEquals(3, vm.pageNum)
        vm.reset()
        // After reset, the next collection returns the first page again.
        assertEquals(pages[0], vm.topListFlow.first().map { it.bookName })
    }

    @Test
    fun topList_unknownTagFails() = runBlocking {
        val vm = TopListViewModel(app).apply { classificationid = "x" }
        assertTrue(runCatching { vm.topListFlow.first() }.isFailure)
        // A failed load leaves pageNum at 0.
        assertEquals("a failed page is not counted", 0, vm.pageNum)
    }

    @Test
    fun sourceSearch_oneRowABookExactMatchesFirstAndTheKeyCountsItsUses() {
        var done = false
        SourceUpdater.updateDefaultSource(app, true) { done = true }
        Backend.await("sources") { done }
        val vm = SearchViewModel(app)
        vm.search("剑")
        Backend.await("search") { vm.isSearchLiveData.value == false }
        val books = vm.searchBookLiveData.value!!
        // No two rows share a name and author, so a book found by several sources is one row; more
        // than one row proves the key matched several books.
        assertEquals(books.size, books.map { it.name to it.author }.toSet().size)
        assertTrue(books.size > 1)
        vm.search("青锋录")
        Backend.await("search") { vm.isSearchLiveData.value == false }
        // An exact name match is listed first.
        assertEquals("青锋录", vm.searchBookLiveData.value!!.first().name)
        for (uses in 1..2) {
            vm.saveSearchKey("青锋录")
            // Each saveSearchKey raises the key's usage by one, first to 1 and then to 2.
            Backend.await("history") { App.db.searchKeywordDao.get("青锋录")?.usage == uses }
        }
    }

    @Test
    fun wholeWebSearch_onlyTheEnginesPagesGoToTheSearchParser() {
        val vm = SearchAboutViewModel(app)
        // Every engine's searchUrl, formatted with a key, must count as an engine page.
        SearchEngine.values().forEach { assertTrue(it.name, vm.isEngineUrl(it.searchUrl.format("书"))) }
        assertFalse(vm.isEngineUrl("http://www.yuedu1.example/book/1001/"))
        // An ordinary book page is not an engine page, and neither is an empty URL.
        assertFalse(vm.isEngineUrl(""))
    }

    @Test
    fun loadingStatusView_readsItsAttributesByIndex() {
        // The layout is inflated with no parent, so the view's XML attributes alone set its
        // initial texts and visibility.
        val spider = LayoutInflater.from(app).inflate(R.layout.fragment_book_source_about_engine_spider, null)
        val loading = spider.findViewById<LoadingStatusView>(R.id.loading_view)
        assertEquals(app.getString(R.string.searching_sites), loading.tvLoadingText!!.text)
        assertEquals(View.GONE, loading.tvConfirm!!.visibility)
        loading.showFinish("done")
        assertEquals("done", loading.tvLoadingText!!.text)
    }
}
