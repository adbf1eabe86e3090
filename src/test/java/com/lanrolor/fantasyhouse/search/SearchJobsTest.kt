package com.lanrolor.fantasyhouse.search

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import com.aldenex.common.help.putPrefBoolean
import com.aldenex.common.help.putPrefInt
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.ui.book.info.BookInfoActivity
import com.lanrolor.fantasyhouse.ui.book.search.SearchInputActivity
import com.lanrolor.fantasyhouse.ui.book.toplist.TopListActivity
import com.lanrolor.fantasyhouse.start.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.zalrelin.fantasyhttpwrap.Backend

/** J11-J14 and J22 from the shelf's search icon, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {
    private val app get() = App.INSTANCE
    private val host = StartHost()

    @Before
    fun setUp() {
        app.putPrefBoolean("accept_agreement", true)
        app.putPrefInt("reading_sex", 0)
        app.putPrefBoolean("close_isolate", true) // an earlier test's region answer may still be cached
        Backend.connector()
    }

    private fun searchInput() {
        host.launch(Intent(app, SearchInputActivity::class.java)) // as the shelf's search icon opens it
        host.waitMs(300)
    }

    /** Taps a list row as a finger does: the row holding the view with [text]. */
    private fun tapRow(text: String) {
        var v = host.find(text)!!
        while (v.parent !is RecyclerView) v = v.parent as View
        v.performClick()
        host.pump()
    }

    private fun texts() = host.screen().lines().mapNotNull { Regex("\"(.*)\"").find(it)?.groupValues?.get(1) }

    @Test
    fun j22_topListGenderTagsPagedBooksRowOpensBookInfo() {
        searchInput()
        host.tap("iv_search_tag_female")
        host.waitMs(1000)
        assertTrue(host.activity is TopListActivity)
        assertTrue(texts().containsAll(listOf("古言", "现言", "仙侠", "悬疑")) && "玄幻" !in texts())
        host.tap("仙侠")
        host.waitMs(500)
        val page = (host.find("vp_top_list") as ViewPager).currentItem
        assertEquals(2, page)
        tapRow("云中仙")
        assertTrue(host.screen(), host.activity is BookInfoActivity)
        assertEquals("白露", host.activity!!.intent.getStringExtra("author"))
        host.back()
        host.tap("iv_change_gender")
        host.waitMs(1000)
        assertTrue(texts().containsAll(listOf("玄幻", "武侠", "都市", "科幻")) && "古言" !in texts())
        assertEquals(0, (host.find("vp_top_list") as ViewPager).currentItem)
        assertTrue("万古神帝录" in texts())
    }
}
