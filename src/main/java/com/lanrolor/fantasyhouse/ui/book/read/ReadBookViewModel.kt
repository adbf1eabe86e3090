package com.lanrolor.fantasyhouse.ui.book.read

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.base.BaseViewModel
import com.lanrolor.fantasyhouse.bookshelf.source.change.BaseAutoSourceManager
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.data.entities.BookChapter
import com.lanrolor.fantasyhouse.data.entities.BookSource
import com.lanrolor.fantasyhouse.data.entities.ReadRecord
import com.lanrolor.fantasyhouse.data.entities.SearchBook
import com.lanrolor.fantasyhouse.model.webBook.WebBook
import com.lanrolor.fantasyhouse.service.help.ReadBook
import com.lanrolor.fantasyhouse.utils.getAndroidId
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.resume

/** The reader's book work: source, catalog, chapter text (cached), position, read time, cache, source change. */
class ReadBookViewModel(application: Application) : BaseViewModel(application) {
    companion object {
        /** The installed source a book comes from (its origin). */
        fun sourceOf(book: Book): BookSource? = App.db.bookSourceDao.all.firstOrNull { it.bookSourceUrl == book.origin }

        /** A web book's catalog: the cache's (unless [refresh]), else the source's through WebBook (then cached). */
        suspend fun webToc(book: Book, scope: CoroutineScope, refresh: Boolean = false): List<BookChapter> =
            (if (refresh) null else BookChapterCache.getToc(book)) ?: run {
                val webBook = WebBook(sourceOf(book) ?: throw IllegalStateException("no source"))
                if (book.tocUrl.isBlank()) webBook.getBookInfoSuspend(book, false)
                webBook.getChapterListSuspend(book, scope).also { BookChapterCache.putToc(book, it) }
            }
    }


    /** A chapter to show: its text from [pos], or its last page with [atEnd]. */
    class ChapterText(val index: Int, val title: String, val text: String, val pos: Int, val atEnd: Boolean)

    val chapterLiveData = MutableLiveData<ChapterText>()
    val messageLiveData = MutableLiveData<String>()
    val tocLiveData = MutableLiveData<List<BookChapter>>()
    val cacheLiveData = MutableLiveData<Pair<Int, Int>>()
    var chapters: List<BookChapter> = emptyList()
        private set
    private var localChapters: List<Pair<String, String>> = emptyList()
    private var loadJob: Job? = null
    private var cacheJob: Job? = null

    private val book get() = ReadBook.book


    /** Opens the book at its kept chapter and position: finds a source first when it has none. */
    fun open(book: Book) {
        loadJob = launch(Dispatchers.IO) {
            runCatching {
                if (!book.isLocalBook() && sourceOf(book) == null) autoSource(book)
                loadToc(false)
                val b = ReadBook.book ?: return@launch
                loadChapter(b.durChapterIndex, b.durChapterPos, false, false)
            }.onFailure { if (it !is CancellationException) messageLiveData.postValue(it.localizedMessage ?: it.toString()) }
        }
    }

    /** As BaseAutoSourceManager does: the first source that finds the name and author; the book moves to it. */
    private suspend fun autoSource(book: Book) {
        val found = withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Pair<Book, List<BookChapter>>?> { cont ->
                object : BaseAutoSourceManager() {
                    override fun getBookSourceList() = App.db.bookSourceDao.all
                }.changeSource(book.name, book.author, { b, list, _, _ -> if (cont.isActive) cont.resume(b to list) },
                    { _, _ -> if (cont.isActive) cont.resume(null) })
            }
        } ?: throw IllegalStateException(BaseAutoSourceManager.ERROR_FAILURE)
        moveBook(book, found.first, found.second)
    }

    /** Moves [old] to the source of [new]: the row is replaced, the shelf state and position kept. */
    private fun moveBook(old: Book, new: Book, toc: List<BookChapter>) {
        new.group = old.group
        new.isHide = old.isHide
        new.order = old.order
        new.durChapterIndex = old.durChapterIndex.coerceIn(0, (toc.size - 1).coerceAtLeast(0))
        new.durChapterPos = old.durChapterPos
        new.isRecommend = old.isRecommend
        new.isShowInShelf = old.isShowInShelf
        new.name = old.name.ifBlank { new.name }
        new.author = old.author.ifBlank { new.author }
        new.totalChapterNum = toc.size
        if (App.db.bookDao.getBook(old.bookUrl) != null) App.db.bookDao.delete(old)
        App.db.readRecordDao.getReadTime(old.bookUrl)?.let { time -> // the read record moves with the book
            App.db.readRecordDao.deleteByName(old.bookUrl)
            App.db.readRecordDao.insert(ReadRecord(context.getAndroidId(), new.bookUrl, time))
        }
        App.db.bookDao.insert(new)
        BookChapterCache.putToc(new, toc)
        ReadBook.book = new
        chapters = toc
        tocLiveData.postValue(toc)
    }

    private suspend fun CoroutineScope.loadToc(refresh: Boolean) {
        val book = book ?: return
        if (book.isLocalBook()) {
            localChapters = LocalBookText.split(LocalBookText.read(File(book.bookUrl)), book.name)
            chapters = localChapters.mapIndexed { i, c -> BookChapter("", c.first, book.bookUrl, i) }
        } else {
            chapters = webToc(book, this, refresh)
        }
        book.totalChapterNum = chapters.size
        chapters.lastOrNull()?.let { book.latestChapterTitle = it.title }
        if (App.db.bookDao.getBook(book.bookUrl) != null) App.db.bookDao.update(book)
        tocLiveData.postValue(chapters)
    }

    /** A chapter's text: the local file's, the cache's, or the source's (then cached). */
    private suspend fun content(book: Book, index: Int, network: Boolean): String {
        if (book.isLocalBook()) return localChapters[index].second
        if (!network) BookChapterCache.getContent(book, index)?.let { return it }
        val source = sourceOf(book) ?: throw IllegalStateException("no source")
        return WebBook(source).getContentSuspend(book, chapters[index]).also { BookChapterCache.putContent(book, index, it) }
    }

    private suspend fun loadChapter(index: Int, pos: Int, atEnd: Boolean, network: Boolean) {
        val book = book ?: return
        if (chapters.isEmpty()) return
        val i = index.coerceIn(0, chapters.lastIndex)
        val text = content(book, i, network)
        chapterLiveData.postValue(ChapterText(i, chapters[i].title, text, pos, atEnd))
    }

    /** Opens chapter [index] (at its start, or its last page with [atEnd]); false if there is none. */
    fun openChapter(index: Int, atEnd: Boolean = false, pos: Int = 0, network: Boolean = false): Boolean {
        if (index !in chapters.indices) return false
        loadJob?.cancel()
        loadJob = launch(Dispatchers.IO) {
            runCatching { loadChapter(index, pos, atEnd, network) }
                .onFailure { if (it !is CancellationException) messageLiveData.postValue(it.localizedMessage ?: it.toString()) }
        }
        return true
    }

    /** Fetches the catalog again from the source, staying at the current chapter and position. */
    fun refreshToc() {
        launch(Dispatchers.IO) {
            runCatching { loadToc(true) }.onFailure { messageLiveData.postValue(it.localizedMessage ?: it.toString()) }
        }
    }

    /** Keeps the reading position of the open book. */
    fun saveProgress(chapterIndex: Int, pos: Int) {
        val book = book ?: return
        book.durChapterIndex = chapterIndex
        book.durChapterPos = pos
        book.durChapterTitle = chapters.getOrNull(chapterIndex)?.title
        book.durChapterTime = System.currentTimeMillis()
        launch(Dispatchers.IO) { if (App.db.bookDao.getBook(book.bookUrl) != null) App.db.bookDao.update(book) }
    }

    /** Adds [ms] of reading to the book's read record (the My tab's records list it). */
    fun addReadTime(ms: Long) {
        val book = book ?: return
        if (ms <= 0) return
        val id = context.getAndroidId()
        val old = App.db.readRecordDao.getReadTime(id, book.bookUrl) ?: 0L
        App.db.readRecordDao.insert(ReadRecord(id, book.bookUrl, old + ms))
    }

    /** Hides the open book from the shelf (a book read without adding it), then runs [action]. */
    fun hideFromBookshelf(action: () -> Unit) {
        ReadBook.book?.let { book ->
            book.isHide = true
            App.db.bookDao.insert(book)
        }
        action()
    }

    /** Fetches and keeps every chapter text not cached yet; the book is marked cached when all are. */
    fun cacheBook(book: Book) {
        if (cacheJob?.isActive == true || book.isLocalBook()) return
        cacheJob = launch(Dispatchers.IO) {
            runCatching {
                val toc = BookChapterCache.getToc(book) ?: chapters
                toc.indices.forEach { i ->
                    if (BookChapterCache.getContent(book, i) == null) content(book, i, true)
                    cacheLiveData.postValue(i + 1 to toc.size)
                }
                book.isCache = true
                if (App.db.bookDao.getBook(book.bookUrl) != null) App.db.bookDao.update(book)
            }.onFailure { messageLiveData.postValue(it.localizedMessage ?: it.toString()) }
        }
    }

    /** The book's other sources: the source search for its name, rows of the same name. */
    fun searchSources(callback: (List<SearchBook>) -> Unit) {
        val book = book ?: return
        launch(Dispatchers.IO) {
            val found = App.db.bookSourceDao.all.flatMap { source ->
                runCatching { WebBook(source).searchBookSuspend(this, book.name) }.getOrDefault(emptyList())
                    .filter { it.name == book.name && (book.author.isBlank() || it.author == book.author) }
            }
            withContext(Dispatchers.Main) { callback(found) }
        }
    }

    /** Moves the book to the chosen search result's source and reopens it at the same chapter. */
    fun changeTo(searchBook: SearchBook) {
        val old = book ?: return
        loadJob?.cancel()
        loadJob = launch(Dispatchers.IO) {
            runCatching {
                val new = searchBook.toBook()
                val webBook = WebBook(sourceOf(new) ?: throw IllegalStateException("no source"))
                webBook.getBookInfoSuspend(new, false)
                val toc = webBook.getChapterListSuspend(new, this)
                moveBook(old, new, toc)
                loadChapter(new.durChapterIndex, 0, false, false)
            }.onFailure { if (it !is CancellationException) messageLiveData.postValue(it.localizedMessage ?: it.toString()) }
        }
    }
}
