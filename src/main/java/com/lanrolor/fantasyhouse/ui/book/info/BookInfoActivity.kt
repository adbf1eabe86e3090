package com.lanrolor.fantasyhouse.ui.book.info

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.jalvabex.baselib.utils.Md5Utils
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.constant.BookType
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.databinding.ViewCommonTopBarBinding
import com.lanrolor.fantasyhouse.help.BookSourceSwitch
import com.lanrolor.fantasyhouse.model.webBook.WebBook
import com.lanrolor.fantasyhouse.report.sensors.SensorsCache
import com.lanrolor.fantasyhouse.ui.audio.AudioPlayActivity
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookActivity
import com.lanrolor.fantasyhouse.ui.main.community.UserBookReviewActivity
import com.lanrolor.fantasyhouse.ui.widget.LabelsBar
import com.lanrolor.fantasyhouse.ui.widget.image.CoverImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.internals.AnkoInternals

/**
 * A book by its name and author: found through the book sources (the search results kept, else a
 * search of every source), shown with cover, kinds, latest chapter and intro; added to the shelf
 * once, read, or its reviews opened. A book no source has keeps what the caller passed.
 */
class BookInfoActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    companion object {
        fun openActivity(fragment: Fragment, name: String, author: String, entrance: String, vararg params: Pair<String, Any?>) =
            openActivity(fragment.requireActivity(), name, author, entrance, *params)

        fun openActivity(context: Context, name: String, author: String, entrance: String, vararg params: Pair<String, Any?>) =
            AnkoInternals.internalStartActivity(
                context, BookInfoActivity::class.java,
                arrayOf("name" to name, "author" to author, "entrance" to entrance, *params)
            )

        /** The book [name]/[author] of the first source that finds it (name exact, author too when given), or null. */
        suspend fun findBook(name: String, author: String): Book? = coroutineScope {
            val sources = BookSourceSwitch.enabled(App.db.bookSourceDao.all)
            val hits = App.db.searchBookDao.getChangeSourceSearch(name, author).ifEmpty {
                sources.sortedBy { it.customOrder }.map { s ->
                    async { runCatching { WebBook(s).searchBookSuspend(this, name) }.getOrDefault(emptyList()) }
                }.awaitAll().flatten().filter { it.name == name && (author.isBlank() || it.author == author) }
                    .also { App.db.searchBookDao.insert(*it.toTypedArray()) }
            }
            hits.firstNotNullOfOrNull { hit ->
                val source = sources.firstOrNull { it.bookSourceUrl == hit.origin } ?: return@firstNotNullOfOrNull null
                runCatching { WebBook(source).getBookInfoSuspend(hit.toBook(), false) }.getOrNull()
            } ?: hits.firstOrNull()?.toBook()
        }
    }

    private lateinit var name: String
    private lateinit var author: String
    private lateinit var entrance: String
    private lateinit var book: Book

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_info)
        val top = ViewCommonTopBarBinding.bind(findViewById(R.id.title_bar))
        top.tvTitle.setText(R.string.book_info_title)
        top.ivBack.setOnClickListener { finish() }
        name = intent.getStringExtra("name").orEmpty()
        author = intent.getStringExtra("author").orEmpty()
        entrance = intent.getStringExtra("entrance").orEmpty()
        // what the caller passed; a book no source has stays this (as a push book does)
        book = Book(
            bookUrl = "pushbook" + Md5Utils.hash("$name$author"), origin = "pushbook", name = name, author = author,
            coverUrl = intent.getStringExtra("cover"), intro = intent.getStringExtra("intro"), isHide = true,
        )
        show()
        text(R.id.tv_origin, getString(R.string.book_info_searching))
        findViewById<TextView>(R.id.tv_shelf).setOnClickListener { addToShelf() }
        findViewById<TextView>(R.id.tv_read).setOnClickListener { read() }
        findViewById<TextView>(R.id.tv_review).setOnClickListener {
            AnkoInternals.internalStartActivity(this, UserBookReviewActivity::class.java, arrayOf(
                UserBookReviewActivity.KEY_BOOK_NAME to name, UserBookReviewActivity.KEY_BOOK_AUTHOR to author))
        }
        launch {
            val local = withContext(IO) { App.db.bookDao.getBook(name, author) }
            val web = if (local?.isLocalBook() == true) null else withContext(IO) { findBook(name, author) }
            // the book's row (on the shelf or kept hidden) shown with what a source tells of it; else the source's book, off the shelf
            val found = local?.apply {
                if (intro.isNullOrBlank()) intro = web?.intro
                if (kind.isNullOrBlank()) kind = web?.kind
                if (latestChapterTitle.isNullOrBlank()) latestChapterTitle = web?.latestChapterTitle
                if (coverUrl.isNullOrBlank()) coverUrl = web?.coverUrl
            } ?: web?.apply { isHide = true }
            if (found != null) {
                if (found.coverUrl.isNullOrBlank()) found.coverUrl = book.coverUrl
                if (found.intro.isNullOrBlank()) found.intro = book.intro
                book = found
                show()
            }
            text(R.id.tv_origin, when {
                found == null -> getString(R.string.book_info_no_source)
                found.isLocalBook() -> getString(R.string.book_info_local)
                else -> getString(R.string.book_info_origin, found.originName ?: found.origin)
            })
            SensorsCache.reportBrowseBook(intent.getStringExtra("source") ?: entrance, book, entrance)
        }
    }

    private fun text(id: Int, text: CharSequence?) = findViewById<TextView>(id).let {
        it.text = text
        it.isVisible = !text.isNullOrBlank()
    }

    private fun show() {
        findViewById<CoverImageView>(R.id.iv_cover).load(book.coverUrl, book.name, book.author)
        text(R.id.tv_name, book.name)
        text(R.id.tv_author, book.author.takeIf { it.isNotBlank() }?.let { getString(R.string.book_info_author, it) })
        findViewById<LabelsBar>(R.id.lb_kind).setLabels(book.kind.orEmpty().split(",", " ").filter { it.isNotBlank() })
        text(R.id.tv_lasted, book.latestChapterTitle?.let { getString(R.string.book_info_latest, it) })
        text(R.id.tv_intro, book.intro)
        findViewById<TextView>(R.id.tv_shelf).setText(if (book.isHide) R.string.book_info_add_shelf else R.string.book_info_in_shelf)
    }

    /** The book's one row: a row of the same name and author is the book, a second add makes no second row. */
    private fun addToShelf() = launch {
        val added = withContext(IO) {
            val row = App.db.bookDao.getBook(book.name, book.author)
            if (row != null && !row.isHide) {
                book.isHide = false
                false
            } else {
                // the shown book is that row (with what the source told of it) unless a row came since
                val target = if (row != null && row.bookUrl != book.bookUrl) row else book
                target.apply { isHide = false; durChapterTime = System.currentTimeMillis() }
                App.db.bookDao.insert(target)
                book.isHide = false
                true
            }
        }
        if (added) SensorsCache.reportAddBookshelf(book, entrance)
        Toast.makeText(this@BookInfoActivity, if (added) R.string.book_info_added else R.string.book_info_in_shelf, Toast.LENGTH_SHORT).show()
        show()
    }

    /** Reads the book's row (a book not on the shelf is kept hidden, as readers of other screens do). */
    private fun read() = launch {
        val row = withContext(IO) {
            App.db.bookDao.getBook(book.name, book.author) ?: book.also { App.db.bookDao.insert(it) }
        }
        if (row.type == BookType.AUDIO) {
            AnkoInternals.internalStartActivity(this@BookInfoActivity, AudioPlayActivity::class.java, arrayOf("bookUrl" to row.bookUrl))
        } else {
            ReadBookActivity.openActivity(this@BookInfoActivity, row.bookUrl, row, entrance)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }
}
