/*
 * Follows an audio book from its info screen to playback. After the default sources load,
 * BookInfoActivity is built from a name and author, and its read button starts an activity. The
 * test captures that intent and builds AudioPlayActivity from it. A click on a chapter row must
 * then give the MediaPlayer that chapter's audio URL. Every step is polled with Backend.await
 * because the lookups and playback finish asynchronously.
 */
package com.lanrolor.fantasyhouse.screens

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.bookshelf.source.SourceUpdater
import com.lanrolor.fantasyhouse.ui.audio.AudioPlayActivity
import com.lanrolor.fantasyhouse.ui.book.info.BookInfoActivity
import com.zalrelin.fantasyhttpwrap.Backend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** J37 the audio player, opened from book info for a book the audio source (type 1) finds. */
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
            .putExtra("name", "山海夜谈").putExtra("author", "林听风").putExtra("entrance", "测试")).setup().get()
        // The lookup runs by name and author alone; tv_lasted getting text marks it as done.
        Backend.await("book info") { info.findViewById<TextView>(R.id.tv_lasted).text.isNotEmpty() }
        info.findViewById<View>(R.id.tv_read).performClick()
        var started: Intent? = null
        // The intent is kept in started as soon as it appears, because reading nextStartedActivity
        // removes it from Robolectric's queue.
        Backend.await("open") { shadowOf(info).nextStartedActivity?.also { started = it } != null }
        assertEquals(AudioPlayActivity::class.java.name, started!!.component!!.className)
        val a = Robolectric.buildActivity(AudioPlayActivity::class.java, started).setup().get()
        val list = a.findViewById<LinearLayout>(R.id.ll_chapters)
        Backend.await("chapters") { list.childCount > 0 }
        assertEquals("山海夜谈", a.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(4, list.childCount)
        assertEquals("第4章 精卫填海", (list.getChildAt(3) as TextView).text.toString())
        // the tapped chapter's content is its audio file's URL, which the player is given
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // Row 1 is the second chapter, hence the URL ending in /2.wav.
        list.getChildAt(1).performClick()
        Backend.await("play") { a.player != null }
        assertEquals(DataSource.toDataSource("http://www.tingshu.example/audio/3001/2.wav"), shadowOf(a.player).dataSource)
        // at its end the button offers to play again
        val play = a.findViewById<TextView>(R.id.tv_play)
        // The button shows the pause label while playing, then returns to the play label once the
        // 1000 ms track ends.
        Backend.await("playing") { play.text.toString() == a.getString(R.string.audio_play_pause) }
        Backend.await("the end") { play.text.toString() == a.getString(R.string.audio_play_play) }
    }
}
