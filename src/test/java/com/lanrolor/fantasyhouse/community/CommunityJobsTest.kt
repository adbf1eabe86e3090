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
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
        SensorsDataAPI.EVENTS.clear()
        app.putPrefBoolean("accept_agreement", true)
        app.putPrefInt("reading_sex", 0)
        app.initOfCompliance() // as at a start after the agreement
        host.launch(Intent(app, MainActivity::class.java))
        host.find("下次再说")?.let { host.tap("下次再说") }
        host.tap("社区")
        host.waitMs(1500)
    }

    private fun all(fs: List<Fragment>): List<Fragment> = fs + fs.flatMap { all(it.childFragmentManager.fragments) }

    private inline fun <reified F : Fragment> page() = all((host.activity as FragmentActivity).supportFragmentManager.fragments).firstNotNullOfOrNull { it as? F }

    private inline fun <reified F : Fragment> items(): List<Any?> =
        (page<F>()!!.requireView().findViewById<RecyclerView>(R.id.rv_book_list).adapter as RecyclerAdapter<*, *>).getItems()

    private inline fun <reified F : Fragment> loadMore() {
        page<F>()!!.requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore()
        host.waitMs(1500)
    }

    /** A touch on a text goes to its nearest clickable view (a row, a tab). */
    private fun touch(text: String) {
        var v = host.find(text)!!
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        host.waitMs(1500)
    }

    private fun pageViewed(page: String) = SensorsDataAPI.EVENTS.any { it.startsWith("Page_Views_mj") && page in it }

    private fun titles(items: List<Any?>) = items.map { (it as BookList).title }

    @Test
    fun j23_bookListsNewestHottestRecommendedPagedFilteredThenDetailsToShelfAndBack() {
        assertTrue("the shown community tab reports its page", pageViewed("书单页面"))
        assertEquals(listOf("仙侠奇缘", "一口气读完的悬疑", "治愈系现言", "古风宫廷必读", "仰望星空", "老派武侠", "熬夜也要看完的玄幻"),
            titles(items<NewestFragment>())) // 江湖双璧 (newest, hottest, recommended) says 耽美 in its intro
        touch("推荐")
        assertEquals(listOf("一口气读完的悬疑", "古风宫廷必读", "仰望星空", "熬夜也要看完的玄幻"), titles(items<RecommendFragment>()))
        loadMore<RecommendFragment>()
        assertEquals(4, items<RecommendFragment>().size)
        assertTrue("the empty next page ends paging", page<RecommendFragment>()!!.viewModel.isComplete)
        touch("最热")
        assertEquals("熬夜也要看完的玄幻", titles(items<HottestFragment>()).first())

        touch("熬夜也要看完的玄幻")
        assertTrue(host.activity is BookListDetailsActivity)
        val books = items<BookListDetailsFragment>().drop(1).map { (it as BookListInfo).bookname }
        assertEquals(listOf("星河剑主", "万古神帝录", "太古龙尊", "都市修仙传"), books) // 超神学院's remark says 同人
        assertNotNull(host.find("剑与星河，龙与神帝，热血不停。"))
        host.tap("加入书架")
        host.waitMs(500)
        assertNotNull(App.db.bookDao.getBook("星河剑主", "秋水寒"))
        host.tap("移出书架")
        host.waitMs(500)
        assertNull(App.db.bookDao.getBook("星河剑主", "秋水寒"))
        assertNull(host.find("移出书架"))
    }

    @Test
    fun j24_reviewsPagedRowSearchesItsBookThenOneBooksUserReviews() {
        touch("书评")
        assertTrue(pageViewed("书评页面"))
        assertEquals(20, items<BookReviewFragment>().size)
        val first = items<BookReviewFragment>().first() as BookReview
        touch(first.content)
        assertTrue(host.activity is SearchResultActivity)
        val extras = host.activity!!.intent.extras!!
        assertTrue("searches the book", extras.keySet().any { extras.get(it) == first.bookName })
        host.back()
        loadMore<BookReviewFragment>()
        assertEquals(24, items<BookReviewFragment>().size)

        host.launch(Intent(app, UserBookReviewActivity::class.java).putExtra("book_name", "星河剑主").putExtra("book_author", "秋水寒"))
        host.waitMs(1500)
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
        LiveEventBus.get("book_list_tags", List::class.java).observeForever { l -> l.forEach { tags += (it as BookListTag).name } }
        val vm = BookListViewModel(app).apply { type = 1 }
        val page = { runBlocking { BookListMapFlow(vm.bookListFlow).first() } }
        assertEquals(7, page().size)
        assertEquals(listOf("全部", "男生", "女生", "完本"), tags)
        assertTrue(!vm.isComplete && page().isEmpty() && vm.isComplete)
        vm.reset()
        assertEquals(7, page().size)
    }

    @Test
    fun detailsRules_shelfBooksFlagged_addedBookGoesLast_unknownListOrBookFails() {
        App.db.bookDao.insert(Book("local1", name = "太古龙尊", author = "陆沉", order = 4, isHide = false))
        val vm = BookListDetailsViewModel(app).apply { bookList = BookList(11, "", "", emptyList()) }
        val books = runBlocking { vm.bookListDetailsFlow.first() }.bean.bookListInfos
        assertEquals(listOf(false, false, true, false), books.map { it.isadd })
        vm.addToBookshelf(books[0], null)
        host.waitMs(300)
        val added = App.db.bookDao.getBook("星河剑主", "秋水寒")!!
        assertTrue(added.origin == "web" && added.bookUrl.startsWith("web") && added.order == 5)
        vm.bookList = BookList(99, "", "", emptyList())
        assertTrue(runCatching { runBlocking { vm.bookListDetailsFlow.first() } }.isFailure)

        host.launch(Intent(app, UserBookReviewActivity::class.java).putExtra("book_name", "无此书").putExtra("book_author", "无名"))
        host.waitMs(1500)
        assertTrue(items<UserBookReviewFragment>().isEmpty())
    }
}
