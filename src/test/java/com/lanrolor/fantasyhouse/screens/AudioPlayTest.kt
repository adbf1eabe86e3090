package com.lanrolor.fantasyhouse.screens

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.bookshelf.source.SourceUpdater
import com.lanrolor.fantasyhouse.model.webBook.WebBook
import com.lanrolor.fantasyhouse.ui.audio.AudioPlayActivity
import com.lanrolor.fantasyhouse.ui.book.info.BookInfoActivity
import com.lanrolor.fantasyhouse.ui.book.read.BookChapterCache
import com.zalrelin.fantasyhttpwrap.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** J37 the audio player, opened from book info for a book of type 1 (the test makes the shelf row type 1). */
@RunWith(RobolectricTestRunner::class)
class AudioPlayTest {
    private val app get() = App.INSTANCE

    @Test
    fun j37_audioBookTitleChaptersAndTheTappedChapterPlayed() {
        Backend.connector()
        var done = false
        SourceUpdater.updateDefaultSource(app, true) { done = true }
        Backend.await("sources") { done }
        val info = Robolectric.buildActivity(BookInfoActivity::class.java, Intent(app, BookInfoActivity::class.java)
            .putExtra("name", "星河剑主").putExtra("author", "秋水寒").putExtra("entrance", "测试")).setup().get()
        Backend.await("book info") { info.findViewById<TextView>(R.id.tv_lasted).text.isNotEmpty() }
        info.findViewById<View>(R.id.tv_shelf).performClick()
        Backend.await("add") { App.db.bookDao.getBook("星河剑主", "秋水寒") != null }
        App.db.bookDao.update(App.db.bookDao.getBook("星河剑主", "秋水寒")!!.apply { type = 1 })
        info.findViewById<View>(R.id.tv_read).performClick()
        var started: Intent? = null
        Backend.await("open") { shadowOf(info).nextStartedActivity?.also { started = it } != null }
        assertEquals(AudioPlayActivity::class.java.name, started!!.component!!.className)
        val a = Robolectric.buildActivity(AudioPlayActivity::class.java, started).setup().get()
        val list = a.findViewById<LinearLayout>(R.id.ll_chapters)
        Backend.await("chapters") { list.childCount > 0 }
        assertEquals("星河剑主", a.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(6, list.childCount)
        assertEquals("第6章 夜雨", (list.getChildAt(5) as TextView).text.toString())
        // the tapped chapter's content is the URL the player is given
        val book = App.db.bookDao.getBook(started!!.getStringExtra("bookUrl")!!)!!
        val chapter = BookChapterCache.getToc(book)!![1]
        val source = App.db.bookSourceDao.all.first { it.bookSourceUrl == book.origin }
        val url = runBlocking { WebBook(source).getContentSuspend(book, chapter) }.trim()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        list.getChildAt(1).performClick()
        Backend.await("play") { a.player != null }
        assertEquals(DataSource.toDataSource(url), shadowOf(a.player).dataSource)
    }
}
