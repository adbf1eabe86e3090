/*
 * Lists every stored book source with an on/off switch and a line giving its URL, type and host
 * quality. Sources are read on IO once and sorted by customOrder, and then the quality check
 * starts. After that, a loop tied to the activity's MainScope re-reads each level once a second
 * and rebuilds all rows, until onDestroy cancels the scope.
 */
package com.lanrolor.fantasyhouse.ui.book.source.manage

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.data.entities.BookSource
import com.lanrolor.fantasyhouse.databinding.ViewCommonTopBarBinding
import com.lanrolor.fantasyhouse.help.BookSourceQualityManager
import com.lanrolor.fantasyhouse.help.BookSourceSwitch
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.delay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The installed book sources (the discover menu): each with its type, its host's quality
 * (BookSourceQualityManager probes the hosts when the screen opens) and a switch for its on/off state.
 */
class BookSourceManageActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_source_manage)
        val top = ViewCommonTopBarBinding.bind(findViewById(R.id.title_bar))
        top.tvTitle.setText(R.string.book_source_management)
        top.ivBack.setOnClickListener { finish() }
        launch {
            val sources = withContext(IO) { App.db.bookSourceDao.all.sortedBy { it.customOrder } }
            findViewById<TextView>(R.id.tv_count).text = getString(R.string.source_manage_count, sources.size)
            BookSourceQualityManager.checkQuality(sources.map { it.bookSourceUrl })
            // the probes run one after the other on the manager's thread: the levels are shown as they come
            while (isActive) {
                // Levels are mapped in the same order as sources, so show can pair them by index.
                show(sources, withContext(IO) { sources.map { BookSourceQualityManager.getHostQualityData(it.bookSourceUrl).levelName } })
                delay(1000)
            }
        }
    }

    private fun show(sources: List<BookSource>, levels: List<String>) {
        val list = findViewById<LinearLayout>(R.id.ll_sources)
        // All rows are rebuilt on each tick, so each switch is a new view showing the currently
        // stored state.
        list.removeAllViews()
        sources.forEachIndexed { i, source ->
            list.addView(SwitchCompat(this).apply {
                text = source.bookSourceName
                // isChecked is set before the listener is attached, so building a row never writes
                // its state back.
                isChecked = BookSourceSwitch.isEnabled(source.bookSourceUrl)
                setOnCheckedChangeListener { _, on -> BookSourceSwitch.setEnabled(source.bookSourceUrl, on) }
            })
            list.addView(TextView(this).apply {
                // A sourceType of 9 gets the normal label; every other value gets the formal one.
                text = getString(R.string.source_manage_row, source.bookSourceUrl,
                    getString(if (source.sourceType == 9) R.string.source_manage_normal else R.string.source_manage_formal), levels[i])
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope ends the polling loop at its next delay or suspension.
        cancel()
    }
}
