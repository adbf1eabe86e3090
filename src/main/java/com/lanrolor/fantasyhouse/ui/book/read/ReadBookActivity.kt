/*
 * Opens a book in the reader and keeps the screen, the view model and the database in step.
 * onActivityCreated loads the Book from its database row or from the intent's JSON and stores it
 * in ReadBook.book, where the menu, the view model and the callbacks all read it. Chapters the
 * view model posts are rendered by ReadView. Page turns save progress, each resume/pause pair adds
 * read time, and menu buttons and dialogs drive viewModel.openChapter, cacheBook and source
 * changes. Leaving always runs through the overridden finish(), which reports the exit and only
 * then calls super.finish().
 */
package com.lanrolor.fantasyhouse.ui.book.read

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.aldenex.common.help.getPrefBoolean
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.bookshelf.book.ReadBookExitViewModel
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.data.entities.Bookmark
import com.lanrolor.fantasyhouse.help.AppConfig
import com.lanrolor.fantasyhouse.help.IntentHelp
import com.lanrolor.fantasyhouse.help.ReadBookAdHelper
import com.lanrolor.fantasyhouse.help.ReadBookConfig
import com.lanrolor.fantasyhouse.report.sensors.SensorsCache
import com.lanrolor.fantasyhouse.service.help.ReadBook
import com.lanrolor.fantasyhouse.ui.book.info.BookInfoActivity
import com.lanrolor.fantasyhouse.ui.book.read.page.ReadView
import com.lanrolor.fantasyhouse.utils.GSON
import com.lanrolor.fantasyhouse.utils.getViewModel
import org.jetbrains.anko.internals.AnkoInternals
import org.json.JSONObject

/**
 * The reader: the book's chapters as pages (ReadView), its menu and dialogs. Extras: "bookUrl",
 * "book" (the Book as JSON, for a book not stored yet), "inBookshelf", "from", "entrance".
 */
class ReadBookActivity : ReadBookBaseActivity(), ReadView.CallBack {
    companion object {
        /**
         * requireActivity() throws if the fragment is not attached, so call this only from an
         * attached fragment.
         */
        fun openActivity(fragment: Fragment, bookUrl: String, book: Book, entrance: String, vararg params: Pair<String, Any?>) =
            openActivity(fragment.requireActivity(), bookUrl, book, entrance, *params)

        /**
         * The book travels both as its URL and as GSON JSON, so onActivityCreated can rebuild it
         * when no database row has that URL; the extra params are appended after the fixed extras.
         */
        fun openActivity(context: Context, bookUrl: String, book: Book, entrance: String, vararg params: Pair<String, Any?>) =
            AnkoInternals.internalStartActivity(
                context, ReadBookActivity::class.java,
                arrayOf("bookUrl" to bookUrl, "bookName" to book.name, "book" to GSON.toJson(book), "entrance" to entrance, *params)
            )
    }

    /**
     * Public so ReadStyleDialogs can call searchSources and changeTo on it.
     */
    public override val viewModel: ReadBookViewModel
        get() = getViewModel(ReadBookViewModel::class.java)
    private val exitViewModel get() = getViewModel(ReadBookExitViewModel::class.java)
    private lateinit var cacheHelper: ReadCacheBookHelper
    private var tts: TextToSpeech? = null
    /**
     * elapsedRealtime at the last resume or pause; onPause turns the gap since then into read
     * time.
     */
    private var resumedAt = 0L
    lateinit var adHelper: ReadBookAdHelper
    /**
     * Empty when the extra is absent; it only feeds the reports.
     */
    private val entrance get() = intent.getStringExtra("entrance") ?: ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val bookUrl = intent.getStringExtra("bookUrl") ?: ""
        // A stored row wins over the intent JSON, so the kept progress and shelf state survive;
        // the JSON copy is inserted only when no row exists.
        val book = App.db.bookDao.getBook(bookUrl)
            ?: intent.getStringExtra("book")?.let { GSON.fromJson(it, Book::class.java) }?.also {
                // A book not stored yet (a push book, a browser page) is kept hidden until it is added.
                it.isHide = !intent.getBooleanExtra("inBookshelf", false)
                App.db.bookDao.insert(it)
            }
        // super.finish() skips the overridden finish(), so no exit dialog or exit report runs for
        // a book that could not be loaded.
        if (book == null) {
            super.finish()
            return
        }
        adHelper = ReadBookAdHelper(this, binding)
        // Must be set before upStyle, initMenu, observe and viewModel.open, because they read
        // ReadBook.book, not the local.
        ReadBook.book = book
        cacheHelper = ReadCacheBookHelper(this)
        binding.readView.callBack = this
        upStyle()
        initMenu()
        observe()
        // Back closes the menu, else leaves through finish() (the exit choices).
        onBackPressedDispatcher.addCallback(this, object : androidx.activity.OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.readMenu.root.visibility == android.view.View.VISIBLE) hideMenu() else finish()
            }
        })
        // Fetches the recommended books early; finish() only reads
        // exitReadPushBookListLiveData.value and falls back to the plain question if they have not
        // arrived.
        exitViewModel.getExitReadPushBook(book.name, book.author, isInBookshelf())
        SensorsCache.reportBrowseBook(intent.getStringExtra("from") ?: "", book, entrance)
        // Runs on an IO coroutine; the first chapter reaches the screen later through
        // chapterLiveData.
        viewModel.open(book)
    }

    private fun observe() {
        viewModel.chapterLiveData.observe(this) {
            // Each posted chapter replaces the ReadView content, starting at pos or at the last
            // page when atEnd; upMenu then moves the seek bar to it.
            binding.readView.setContent(it.index, it.title, it.text, it.pos, it.atEnd)
            upMenu()
        }
        viewModel.tocLiveData.observe(this) { upMenu() }
        viewModel.messageLiveData.observe(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        // Intermediate progress is ignored; the toast appears only when done equals total, e.g.
        // (120, 120).
        viewModel.cacheLiveData.observe(this) { (done, total) ->
            if (done == total) Toast.makeText(this, getString(R.string.read_cache_done, total), Toast.LENGTH_SHORT).show()
        }
        // Events sent from other screens; their Boolean payload is ignored.
        LiveEventBus.get("addBookmark", Boolean::class.javaObjectType).observe(this) { addBookmark() }
        LiveEventBus.get("updateChapterList", Boolean::class.javaObjectType).observe(this) { viewModel.refreshToc() }
    }

    private fun initMenu() = binding.readMenu.run {
        tvTitle.text = ReadBook.book?.name
        ivBack.setOnClickListener { finish() }
        tvTitle.setOnClickListener { ReadBook.book?.let { BookInfoActivity.openActivity(this@ReadBookActivity, it.name, it.author, "阅读") } }
        // Only text starting with "http" opens the browser, so the empty URL of a local or missing
        // chapter does nothing.
        tvChapterUrl.setOnClickListener { tvChapterUrl.text.toString().takeIf { it.startsWith("http") }?.let { IntentHelp.toSystemBrowser(this@ReadBookActivity, it) } }
        // Reloads the same chapter at the current read position with network = true, so the cached
        // text is bypassed and replaced.
        ivRefresh.setOnClickListener { viewModel.openChapter(curChapterIndex(), pos = curPos(), network = true) }
        // openChapter returns false and does nothing for an index outside the catalog, so these
        // are no-ops on the first and last chapters.
        tvPreviousChapter.setOnClickListener { viewModel.openChapter(curChapterIndex() - 1) }
        tvNextChapter.setOnClickListener { viewModel.openChapter(curChapterIndex() + 1) }
        sbChapters.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // The chapter opens only on release, so dragging does not start a load for every index
            // passed.
            override fun onStopTrackingTouch(seekBar: SeekBar) { viewModel.openChapter(seekBar.progress) }
        })
        ivMenuChapters.setOnClickListener { hideMenu(); showCatalog() }
        ivMenuNight.setOnClickListener {
            // The new background is applied by upStyle in onResume after applyDayNight.
            AppConfig.isNightTheme = !AppConfig.isNightTheme
            App.INSTANCE.applyDayNight(this@ReadBookActivity)
        }
        ivMenuAppearance.setOnClickListener { hideMenu(); ReadStyleDialogs.showStyle(this@ReadBookActivity) }
        ivMenuSources.setOnClickListener { hideMenu(); ReadStyleDialogs.showSources(this@ReadBookActivity) }
        tvMore.setOnClickListener {
            hideMenu()
            ReadBook.book?.let { ReadBookMoreDialog.show(supportFragmentManager, it.bookUrl).isBookmark = ReadBookActivityOpenMoreBookmark(binding.readView) }
        }
        // A null book compares unequal to false too, so nothing is cached without a book.
        tvDownload.setOnClickListener { hideMenu(); if (ReadBook.book?.isLocalBook() == false) cacheHelper.startingCacheBook() }
        tvBookshelf.setOnClickListener { ReadBook.book?.let { addCurrentBookToBookshelf(it, "阅读页") } }
        fabTts.setOnClickListener { readAloud() }
        vwMenuBg.setOnClickListener { hideMenu() }
    }

    private fun hideMenu() {
        binding.readMenu.root.visibility = android.view.View.GONE
    }

    /**
     * Before any chapter is rendered, falls back to the book's kept index, then to 0.
     */
    private fun curChapterIndex() = binding.readView.currentChapter?.position ?: ReadBook.book?.durChapterIndex ?: 0
    /**
     * The read length up to the current page, as the chapter computes it; 0 when nothing is shown.
     */
    private fun curPos() = binding.readView.currentChapter?.getReadLength(binding.readView.curPage.textPage.index) ?: 0

    private fun upMenu() = binding.readMenu.run {
        val index = curChapterIndex()
        val chapter = viewModel.chapters.getOrNull(index)
        tvChapterUrl.text = chapter?.absoluteURL ?: ""
        // The max is the last index, e.g. 120 chapters give 119; an empty catalog gives 0, not -1.
        sbChapters.max = (viewModel.chapters.size - 1).coerceAtLeast(0)
        sbChapters.progress = index
        // The add button is shown unless a visible database row exists.
        tvBookshelf.visibility = if (isInBookshelf()) android.view.View.GONE else android.view.View.VISIBLE
    }

    /** Applies the kept style: page background, font size, line spacing, screen on. */
    fun upStyle() {
        val config = ReadBookConfig.durConfig
        binding.readView.setBackgroundColor(Color.parseColor(config.curBgStr()))
        binding.readView.textSizeSp = config.textSize.toFloat()
        binding.readView.lineSpacing = config.lineSpacingMultiplier
        // relayout runs after all three values are set, so it sees them together.
        binding.readView.relayout()
        if (getPrefBoolean("read_keep_screen_on")) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun showCatalog() {
        val chapters = viewModel.chapters
        // With no catalog loaded, no dialog opens.
        if (chapters.isEmpty()) return
        AlertDialog.Builder(this).setTitle(R.string.chapter_list)
            .setItems(chapters.map { it.title }.toTypedArray()) { _, which ->
                viewModel.openChapter(which)
            }.show()
    }

    private fun addBookmark() {
        val book = ReadBook.book ?: return
        val chapter = binding.readView.currentChapter ?: return
        val page = binding.readView.curPage.textPage
        // Saves the chapter position, the read length at the current page and the first 50
        // characters of the page text as the preview.
        App.db.bookmarkDao.insert(Bookmark(System.currentTimeMillis(), book.bookUrl, chapter.position,
            chapter.getReadLength(page.index), chapter.title, page.text.take(50)))
        Toast.makeText(this, R.string.bookmark_added, Toast.LENGTH_SHORT).show()
    }

    private fun readAloud() {
        val text = binding.readView.pageText
        // One engine is kept; later taps stop it while speaking or speak the current page again,
        // and QUEUE_FLUSH drops anything queued.
        tts?.let {
            if (it.isSpeaking) it.stop() else it.speak(text, TextToSpeech.QUEUE_FLUSH, null, "page")
            return
        }
        // The first tap creates the engine and speaks the page captured at tap time once init
        // reports SUCCESS.
        tts = TextToSpeech(this) { status ->
            if (status == TextToSpeech.SUCCESS) tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "page")
            else Toast.makeText(this, R.string.read_aloud_failed, Toast.LENGTH_SHORT).show()
        }
    }

    // ReadView.CallBack
    override fun onTapCenter() {
        binding.readMenu.root.visibility =
            if (binding.readMenu.root.visibility == android.view.View.VISIBLE) android.view.View.GONE else android.view.View.VISIBLE
        // Refreshes chapter URL, seek bar and shelf button each time the menu toggles.
        upMenu()
    }

    override fun onPageChange() {
        // Each page turn saves the chapter position and read length; nothing is saved before a
        // chapter is shown.
        adHelper.refreshDisplayControl()
        val chapter = binding.readView.currentChapter ?: return
        viewModel.saveProgress(chapter.position, chapter.getReadLength(binding.readView.curPage.textPage.index))
    }

    /**
     * ReadView asks for the neighbour chapter when paging past an edge; atEnd lets the previous
     * chapter open at its last page.
     */
    override fun openChapter(index: Int, atEnd: Boolean) = viewModel.openChapter(index, atEnd)

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Volume keys flip only with the preference on and the menu hidden; returning true
        // consumes the key, so the volume stays.
        if (getPrefBoolean("read_volume_flip") && binding.readMenu.root.visibility != android.view.View.VISIBLE) {
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_DOWN -> { binding.readView.nextPage(); return true }
                KeyEvent.KEYCODE_VOLUME_UP -> { binding.readView.prevPage(); return true }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        resumedAt = SystemClock.elapsedRealtime()
        upStyle() // the night switch may have changed the background
    }

    override fun onPause() {
        super.onPause()
        // E.g. resumed at 10000 ms and paused at 70000 ms adds 60000 ms; the reset stops a second
        // pause from counting the same span.
        viewModel.addReadTime(SystemClock.elapsedRealtime() - resumedAt)
        resumedAt = SystemClock.elapsedRealtime()
    }

    override fun onDestroy() {
        // Releases the speech engine before the activity goes.
        tts?.shutdown()
        super.onDestroy()
    }

    override fun startCache(book: Book) {
        Toast.makeText(this, R.string.read_cache_start, Toast.LENGTH_SHORT).show()
        super.startCache(book)
    }

    /**
     * Reads the database row, not the in-memory book: true only when a row exists with isHide
     * false.
     */
    private fun isInBookshelf() = ReadBook.book?.let { App.db.bookDao.getBook(it.bookUrl)?.isHide == false } == true

    /** Puts [book] on the shelf. */
    fun addCurrentBookToBookshelf(book: Book, entrance: String) {
        // Clearing isHide before insert is what puts it on the shelf; upMenu then hides the add
        // button.
        book.isHide = false
        App.db.bookDao.insert(book)
        SensorsCache.reportAddBookshelf(book, entrance)
        Toast.makeText(this, R.string.read_added_bookshelf, Toast.LENGTH_SHORT).show()
        upMenu()
    }

    fun reportSensorsExitBookContentNormal() {
        val book = ReadBook.book ?: return
        SensorsCache.reportExitBookContent(JSONObject().put("book_name", book.name).put("book_author", book.author)
            .put("is_add_bookshelf", isInBookshelf()).put("entrance", entrance))
    }

    fun reportAndFinish() {
        reportSensorsExitBookContentNormal()
        // super.finish() bypasses the override, so the exit dialogs never loop.
        super.finish()
    }

    /**
     * Leaving: a book on the shelf just closes; otherwise the exit dialog with the recommended
     * books (or, with none, a plain add-to-shelf question); leaving without adding hides the book.
     */
    override fun finish() {
        val book = ReadBook.book
        // isFinishing stops a second call during finishing from showing dialogs again.
        if (book == null || isInBookshelf() || isFinishing) return reportAndFinish()
        val pushBooks = exitViewModel.exitReadPushBookListLiveData.value
        if (pushBooks.isNullOrEmpty()) {
            AlertDialog.Builder(this).setTitle(R.string.read_exit_title).setMessage(R.string.read_exit_add_bookshelf)
                .setPositiveButton(R.string.read_add_bookshelf) { d, _ -> ReadBookActivityFinishExitConfirm(this, book).invoke(d) }
                .setNegativeButton(R.string.read_exit_no) { d, _ -> ReadBookActivityFinishHideConfirm(this) { super.finish() }.invoke(d) }
                .show()
            return
        }
        // A recommended item either becomes a book added to the shelf (add true) or opens its info
        // page.
        ReadBookExitDialog.show(supportFragmentManager, false,
            clickItemCallback = { pushBook, add ->
                if (add) exitViewModel.transToBook(pushBook, ReadBookActivityFinishAddBookshelf(this))
                else BookInfoActivity.openActivity(this, pushBook.bookName ?: "", pushBook.bookAuthor ?: "", "退出阅读")
            },
            exitReadCallback = {
                if (isInBookshelf()) reportAndFinish() else {
                    reportSensorsExitBookContentNormal()
                    viewModel.hideFromBookshelf(ReadBookActivityFinishHideAction { super.finish() })
                }
            },
            addBookshelfCallback = { addCurrentBookToBookshelf(book, "退出阅读") })
    }
}
