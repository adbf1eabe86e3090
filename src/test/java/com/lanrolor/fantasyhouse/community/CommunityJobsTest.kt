/*
 * Runs the community tab's journeys in a Robolectric sandbox against stub servers. setUp accepts
 * the agreement through prefs, opens MainActivity's community tab and waits for the newest book
 * lists. Helpers walk the fragment tree to find a page by type, read its RecyclerView adapter
 * items, drive load-more on its refresh layout and click texts through their clickable ancestors.
 * The last two tests call the list and details view models directly, with no screen.
 */
package com.lanrolor.fantasyhouse.community

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.aldenex.common.help.putPrefBoolean
import com.aldenex.common.help.putPrefInt
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseFragment
import com.lanrolor.fantasyhouse.base.adapter.RecyclerAdapter
import com.lanrolor.fantasyhouse.start.StartHost
import com.lanrolor.fantasyhouse.ui.book.search.SearchResultActivity
import com.lanrolor.fantasyhouse.ui.main.MainActivity
import com.lanrolor.fantasyhouse.ui.main.community.*
import com.lanrolor.fantasyhouse.ui.main.community.data.BookList
import com.lanrolor.fantasyhouse.ui.main.community.data.BookListInfo
import com.lanrolor.fantasyhouse.ui.main.community.data.BookReview
import com.lanrolor.fantasyhouse.ui.main.community.data.UserBookReview
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.ui.main.community.data.BookListTag
import com.lanrolor.fantasyhouse.ui.main.community.viewmodel.BookListDetailsViewModel
import com.lanrolor.fantasyhouse.ui.main.community.viewmodel.BookListViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServers

/** J23, J24: the community tab's book lists and reviews, through MainActivity as the app shows them. */
@RunWith(RobolectricTestRunner::class)
class CommunityJobsTest {
    private val app get() = App.INSTANCE
    private val host = StartHost()

    @Before
    fun setUp() {
        StubServers.start()
        // Cleared before launch, so pageViewed matches only events raised by this test's screens.
        SensorsDataAPI.EVENTS.clear()
        app.putPrefBoolean("accept_agreement", true)
        app.putPrefInt("reading_sex", 0)
        app.initOfCompliance() // as at a start after the agreement
        host.launch(Intent(app, MainActivity::class.java))
        host.find("下次再说")?.let { host.tap("下次再说") }
        host.tap("社区")
        host.waitMs(200) // the app's clock: the tab registers its page callback (the page views) 200 ms after it shows
        host.waitFor("the newest book lists") { items<NewestFragment>().isNotEmpty() }
    }

    /**
     * Each level's fragments come first, then every one's children recursively, so pages nested
     * inside the tab's child managers are reached too.
     */
    private fun all(fs: List<Fragment>): List<Fragment> = fs + fs.flatMap { all(it.childFragmentManager.fragments) }

    /**
     * Returns the first fragment of type F in that order, or null. Callers use !!, so a page that
     * isn't there fails the test at once.
     */
    private inline fun <reified F : Fragment> page() = all((host.activity as FragmentActivity).supportFragmentManager.fragments).firstNotNullOfOrNull { it as? F }

    /**
     * The casts assume F's view holds R.id.rv_book_list backed by a RecyclerAdapter; anything else
     * throws.
     */
    private inline fun <reified F : Fragment> items(): List<Any?> =
        (page<F>()!!.requireView().findViewById<RecyclerView>(R.id.rv_book_list).adapter as RecyclerAdapter<*, *>).getItems()

    private inline fun <reified F : Fragment> loadMore() {
        val refresh = page<F>()!!.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
        // Starts a load-more. An empty next page also brings the layout back to None, so the wait
        // ends either way.
        refresh.autoLoadMore()
        host.waitFor("the next page") { refresh.state == RefreshState.None } // loading ends once the page is in
    }

    /** The page's loads (its coroutines) have ended. */
    private inline fun <reified F : BaseFragment> loaded() = page<F>()!!.coroutineContext[Job]!!.children.none()

    /** A touch on a text goes to its nearest clickable view (a row, a tab); then [until] what it brings. */
    private fun touch(text: String, until: () -> Boolean) {
        host.waitFor(text) { host.find(text) != null }
        var v = host.find(text)!!
        // Climbs parents until one is clickable, so touching a row's title clicks the whole row.
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        host.waitFor("what $text brings", until)
    }

    private fun pageViewed(page: String) = SensorsDataAPI.EVENTS.any { it.startsWith("Page_Views_mj") && page in it }

    private fun titles(items: List<Any?>) = items.map { (it as BookList).title }

    @Test
    fun j23_bookListsNewestHottestRecommendedPagedFilteredThenDetailsToShelfAndBack() {
        assertTrue("the shown community tab reports its page", pageViewed("书单页面"))
        assertEquals(listOf("仙侠奇缘", "一口气读完的悬疑", "治愈系现言", "古风宫廷必读", "仰望星空", "老派武侠", "熬夜也要看完的玄幻"),
            titles(items<NewestFragment>())) // 江湖双璧 (newest, hottest, recommended) says 耽美 in its intro
        touch("推荐") { items<RecommendFragment>().isNotEmpty() }
        assertEquals(listOf("一口气读完的悬疑", "古风宫廷必读", "仰望星空", "熬夜也要看完的玄幻"), titles(items<RecommendFragment>()))
        // The count is four before and after: the stub's second page is empty, which leaves the
        // count at 4 and marks the view model complete.
        loadMore<RecommendFragment>()
        assertEquals(4, items<RecommendFragment>().size)
        assertTrue("the empty next page ends paging", page<RecommendFragment>()!!.viewModel.isComplete)
        touch("最热") { items<HottestFragment>().isNotEmpty() }
        assertEquals("熬夜也要看完的玄幻", titles(items<HottestFragment>()).first())

        // Waits for the intro text as well as the activity, since the details list loads after the
        // activity starts.
        touch("熬夜也要看完的玄幻") { host.activity is BookListDetailsActivity && host.find("剑与星河，龙与神帝，热血不停。") != null }
        assertTrue(host.activity is BookListDetailsActivity)
        // The adapter's first item is skipped; only the rest are cast to BookListInfo and read as
        // books.
        val books = items<BookListDetailsFragment>().drop(1).map { (it as BookListInfo).bookname }
        assertEquals(listOf("星河剑主", "万古神帝录", "太古龙尊", "都市修仙传"), books) // 超神学院's remark says 同人
        assertNotNull(host.find("剑与星河，龙与神帝，热血不停。"))
        host.tap("加入书架")
        // The book is looked up in the database by name and author, and the button's text switches
        // to 移出书架 once it is added.
        host.waitFor("added") { App.db.bookDao.getBook("星河剑主", "秋水寒") != null && host.find("移出书架") != null }
        host.tap("移出书架")
        host.waitFor("removed") { App.db.bookDao.getBook("星河剑主", "秋水寒") == null && host.find("移出书架") == null }
    }

    @Test
    fun j24_reviewsPagedRowSearchesItsBookThenOneBooksUserReviews() {
        // Both the page-view event and the first page must be in before the tap is done.
        touch("书评") { pageViewed("书评页面") && items<BookReviewFragment>().isNotEmpty() }
        assertTrue(pageViewed("书评页面"))
        assertEquals(20, items<BookReviewFragment>().size)
        val first = items<BookReviewFragment>().first() as BookReview
        touch(first.content) { host.activity is SearchResultActivity }
        assertTrue(host.activity is SearchResultActivity)
        val extras = host.activity!!.intent.extras!!
        // Any extra equal to the book name passes, so the check doesn't depend on the extra's key.
        assertTrue("searches the book", extras.keySet().any { extras.get(it) == first.bookName })
        host.back()
        loadMore<BookReviewFragment>()
        assertEquals(24, items<BookReviewFragment>().size)

        // Opened directly with the book's name and author as extras, the user-review screen loads
        // that book's reviews.
        host.launch(Intent(app, UserBookReviewActivity::class.java).putExtra("book_name", "星河剑主").putExtra("book_author", "秋水寒"))
        host.waitFor("the book's reviews") { host.find((items<UserBookReviewFragment>().first() as UserBookReview).content) != null }
        val reviews = items<UserBookReviewFragment>().map { it as UserBookReview }
        assertEquals(listOf("小鱼干", "青衫客", "夜读人"), reviews.map { it.nickname })
        assertEquals(1765200000_000L, reviews[0].createtime)
        assertNotNull(host.find(reviews[0].content))
        loadMore<UserBookReviewFragment>()
        assertEquals(3, items<UserBookReviewFragment>().size)
    }

    @Test
    fun bookListRules_tagsPostedAfterAll_anEmptyPageEndsPaging_resetStartsOver() {
        val tags = mutableListOf<String>()
        // observeForever needs no lifecycle owner, so the tags are gathered while the view model
        // runs with no screen.
        LiveEventBus.get("book_list_tags", List::class.java).observeForever { l -> l.forEach { tags += (it as BookListTag).name } }
        val vm = BookListViewModel(app).apply { type = 1 }
        // Each call collects the first value of a new mapped flow; which page that is depends on
        // vm's paging state.
        val page = { runBlocking { BookListMapFlow(vm.bookListFlow).first() } }
        assertEquals(7, page().size)
        assertEquals(listOf("全部", "男生", "女生", "完本"), tags)
        // Evaluated left to right: not complete before the second page, that page empty, then
        // complete after it.
        assertTrue(!vm.isComplete && page().isEmpty() && vm.isComplete)
        // reset clears completion and paging, so the next call returns the first seven lists
        // again.
        vm.reset()
        assertEquals(7, page().size)
    }

    @Test
    fun detailsRules_shelfBooksFlagged_addedBookGoesLast_unknownListOrBookFails() {
        App.db.bookDao.insert(Book("local1", name = "太古龙尊", author = "陆沉", order = 4, isHide = false))
        val vm = BookListDetailsViewModel(app).apply { bookList = BookList(11, "", "", emptyList()) }
        val books = runBlocking { vm.bookListDetailsFlow.first() }.bean.bookListInfos
        // Only the third book, the one already on the shelf, is flagged isadd.
        assertEquals(listOf(false, false, true, false), books.map { it.isadd })
        vm.addToBookshelf(books[0], null)
        host.waitFor("added") { App.db.bookDao.getBook("星河剑主", "秋水寒") != null }
        val added = App.db.bookDao.getBook("星河剑主", "秋水寒")!!
        // order 5 is one past the highest order on the shelf (the inserted 4), so the added book
        // goes last.
        assertTrue(added.origin == "web" && added.bookUrl.startsWith("web") && added.order == 5)
        vm.bookList = BookList(99, "", "", emptyList())
        // An id the stub doesn't know makes the flow fail instead of emitting an empty list.
        assertTrue(runCatching { runBlocking { vm.bookListDetailsFlow.first() } }.isFailure)

        host.launch(Intent(app, UserBookReviewActivity::class.java).putExtra("book_name", "无此书").putExtra("book_author", "无名"))
        host.waitFor("the backend's answer") { loaded<UserBookReviewFragment>() }
        assertTrue(items<UserBookReviewFragment>().isEmpty())
    }
}
