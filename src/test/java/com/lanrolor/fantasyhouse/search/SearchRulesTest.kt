package com.lanrolor.fantasyhouse.search

import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.ui.book.toplist.TopListTagViewModel
import com.lanrolor.fantasyhouse.ui.book.toplist.TopListViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.zalrelin.fantasyhttpwrap.Backend

/** The rules under the search jobs: top-list paging and gender tags. */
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
        val pages = (0 until 3).map { vm.topListFlow.toList().single().map { it.bookName } }
        assertEquals(listOf(2, 2, 1), pages.map { it.size })
        assertEquals(5, pages.flatten().toSet().size)
        assertEquals(3, vm.pageNum)
        vm.reset()
        assertEquals(pages[0], vm.topListFlow.first().map { it.bookName })
    }

    @Test
    fun topList_unknownTagFails() = runBlocking {
        val vm = TopListViewModel(app).apply { classificationid = "x" }
        assertTrue(runCatching { vm.topListFlow.first() }.isFailure)
        assertEquals("a failed page is not counted", 0, vm.pageNum)
    }
}
