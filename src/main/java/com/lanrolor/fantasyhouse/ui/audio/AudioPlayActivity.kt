/*
 * Plays an audio book chapter by chapter. onCreate loads the book named by the bookUrl extra and
 * its catalog off the main thread, then lists one tappable row per chapter. Tapping a row fetches
 * that chapter's content, uses it as the audio URL, and hands it to a fresh MediaPlayer. The play
 * label follows the player state, and onDestroy releases the player and cancels the scope that
 * every load runs in.
 */
package com.lanrolor.fantasyhouse.ui.audio

import android.media.MediaPlayer
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.data.entities.BookChapter
import com.lanrolor.fantasyhouse.model.webBook.WebBook
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The audio-book player: a book of type 1 (extra "bookUrl"), its title and chapters (the source's catalog, as the
 * reader gets it); a chapter's content is its audio file's URL, played with MediaPlayer; one play/pause control.
 */
class AudioPlayActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    /**
     * The current chapter's player; replaced on each chapter tap, readable from outside but set
     * only here.
     */
    var player: MediaPlayer? = null
        private set
    private var book: Book? = null
    private lateinit var play: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_play)
        play = findViewById(R.id.tv_play)
        play.setOnClickListener { toggle() }
        launch {
            runCatching {
                // A missing book throws, which reaches the toast below rather than leaving a
                // silently empty screen.
                val (b, toc) = withContext(IO) {
                    val b = App.db.bookDao.getBook(intent.getStringExtra("bookUrl").orEmpty()) ?: error("no book")
                    b to toc(b)
                }
                book = b
                findViewById<TextView>(R.id.tv_title).text = b.name
                val list = findViewById<LinearLayout>(R.id.ll_chapters)
                toc.forEach { c ->
                    list.addView(TextView(this@AudioPlayActivity).apply {
                        text = c.title; setPadding(0, 16, 0, 16); setOnClickListener { playChapter(c) }
                    })
                }
            }.onFailure { Toast.makeText(this@AudioPlayActivity, it.localizedMessage ?: it.toString(), Toast.LENGTH_SHORT).show() }
        }
    }

    /** The catalog as the reader gets it: the cache's, or the source's through WebBook (then cached). */
    private suspend fun toc(b: Book): List<BookChapter> = kotlinx.coroutines.coroutineScope { ReadBookViewModel.webToc(b, this) }

    private fun playChapter(c: BookChapter) = launch {
        runCatching {
            // Taps before the book has loaded do nothing.
            val b = book ?: return@launch
            val url = withContext(IO) {
                WebBook(ReadBookViewModel.sourceOf(b) ?: error("no source")).getContentSuspend(b, c).trim()
            }
            // The previous chapter's player is released before the new one is created, so two
            // never play at once.
            player?.release()
            player = MediaPlayer().apply {
                setDataSource(url)
                setOnPreparedListener { it.start(); play.setText(R.string.audio_play_pause) }
                setOnCompletionListener { play.setText(R.string.audio_play_play) }
                // Preparation runs in the background; playback starts and the label switches to
                // pause only once the prepared listener fires.
                prepareAsync()
            }
        }.onFailure { Toast.makeText(this@AudioPlayActivity, it.localizedMessage ?: it.toString(), Toast.LENGTH_SHORT).show() }
    }

    private fun toggle() {
        // Until a chapter has been chosen the control does nothing.
        val p = player ?: return
        if (p.isPlaying) { p.pause(); play.setText(R.string.audio_play_play) } else { p.start(); play.setText(R.string.audio_play_pause) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope after release keeps pending loads from touching the finished
        // activity's views.
        player?.release()
        cancel()
    }
}
