/*
 * Reads a book source's website by the rules on its BookSource, turning pages into SearchBook,
 * Book and BookChapter data. Each public method downloads through fetch, which keeps the URL a
 * page ended at. It then picks values with AnalyzeRule and resolves links against that URL with
 * absolute. getBookInfoSuspend sets the tocUrl that getChapterListSuspend starts from. The catalog
 * and content readers walk linked pages until a next link is blank or already visited.
 */
package com.lanrolor.fantasyhouse.model.webBook

import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.data.entities.BookChapter
import com.lanrolor.fantasyhouse.data.entities.BookSource
import com.lanrolor.fantasyhouse.data.entities.SearchBook
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.parser.Parser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toStrResponse

/** A book source's site read by its rules: search, book info, catalog (over its pages), chapter text (over its pages). */
class WebBook(val bookSource: BookSource) {

    /**
     * A fetched page paired with its final URL, which is the base for its relative links.
     */
    private class Page(val url: String, val doc: Document)

    /** The page at [url] (decoded by its charset) and the URL it came from after redirects. */
    private suspend fun fetch(url: String): Page {
        val res = RxHttp.get(url).toStrResponse().await()
        /**
         * The raw response's request is the last one after redirects, so links resolve against
         * where the page came from.
         */
        val finalUrl = res.raw.request.url.toString()
        return Page(finalUrl, Jsoup.parse(res.body, finalUrl))
    }

    private fun absolute(base: String, url: String) =
        if (url.isBlank()) "" else runCatching { URL(URL(base), url).toString() }.getOrDefault(url)

    /** searchUrl is "URL with {{key}}" and optionally ",{"charset":"gbk"}" (the charset the key is encoded in). */
    suspend fun searchBookSuspend(scope: CoroutineScope, key: String): List<SearchBook> {
        val rule = bookSource.ruleSearch ?: return emptyList()
        val template = bookSource.searchUrl ?: return emptyList()
        val split = template.indexOf(",{")
        // Text after the first ",{" is read as JSON for the key's charset; bad JSON or an unknown
        // charset name throws out of this method.
        val charset = if (split < 0) "UTF-8" else JSONObject(template.substring(split + 1)).optString("charset", "UTF-8")
        val url = (if (split < 0) template else template.substring(0, split))
            .replace("{{key}}", URLEncoder.encode(key, charset)).replace("{{page}}", "1")
        val page = fetch(absolute(bookSource.bookSourceUrl, url))
        // Stops here if the caller's scope was cancelled during the download.
        scope.ensureActive()
        return AnalyzeRule.elements(page.doc, rule.bookList).map {
            SearchBook(
                bookUrl = absolute(page.url, AnalyzeRule.string(it, rule.bookUrl)),
                origin = bookSource.bookSourceUrl,
                originName = bookSource.bookSourceName,
                type = bookSource.bookSourceType,
                name = AnalyzeRule.string(it, rule.name),
                author = AnalyzeRule.string(it, rule.author),
                intro = AnalyzeRule.string(it, rule.intro),
                coverUrl = absolute(page.url, AnalyzeRule.string(it, rule.coverUrl)),
                latestChapterTitle = AnalyzeRule.string(it, rule.lastChapter),
            )
        }.filter { it.name.isNotBlank() && it.bookUrl.isNotBlank() }
    }

    /** Fills the book from its page; the name and author change only when [canReName] or blank. tocUrl is the book page without a rule. */
    suspend fun getBookInfoSuspend(book: Book, canReName: Boolean): Book {
        val page = fetch(book.bookUrl)
        val rule = bookSource.ruleBookInfo
        val doc = page.doc
        // Name and author are replaced only when renaming is allowed or the field is empty; the
        // other fields take any non-blank rule result, and a blank result never overwrites
        // anything.
        AnalyzeRule.string(doc, rule?.name).takeIf { it.isNotBlank() && (canReName || book.name.isBlank()) }?.let { book.name = it }
        AnalyzeRule.string(doc, rule?.author).takeIf { it.isNotBlank() && (canReName || book.author.isBlank()) }?.let { book.author = it }
        AnalyzeRule.string(doc, rule?.intro).takeIf { it.isNotBlank() }?.let { book.intro = it }
        absolute(page.url, AnalyzeRule.string(doc, rule?.coverUrl)).takeIf { it.isNotBlank() }?.let { book.coverUrl = it }
        AnalyzeRule.string(doc, rule?.lastChapter).takeIf { it.isNotBlank() }?.let { book.latestChapterTitle = it }
        AnalyzeRule.string(doc, rule?.kind).takeIf { it.isNotBlank() }?.let { book.kind = it }
        // Without a tocUrl rule or result, the catalog is read from the book page itself.
        book.tocUrl = absolute(page.url, AnalyzeRule.string(doc, rule?.tocUrl)).ifBlank { page.url }
        return book
    }

    /** The catalog from tocUrl, following nextTocUrl through its pages (each page once). */
    suspend fun getChapterListSuspend(book: Book, scope: CoroutineScope): List<BookChapter> {
        val rule = bookSource.ruleToc ?: return emptyList()
        val chapters = ArrayList<BookChapter>()
        val seen = HashSet<String>()
        var url: String = book.tocUrl.ifBlank { book.bookUrl }
        // seen.add is false for a URL already fetched, so a next link pointing back stops the loop
        // instead of repeating pages.
        while (url.isNotBlank() && seen.add(url)) {
            scope.ensureActive()
            val page = fetch(url)
            AnalyzeRule.elements(page.doc, rule.chapterList).forEach {
                val title = AnalyzeRule.string(it, rule.chapterName)
                if (title.isNotBlank()) {
                    // The index is the running count, so 50 chapters on page one make page two
                    // start at index 50.
                    chapters += BookChapter(AnalyzeRule.string(it, rule.chapterUrl), title, book.bookUrl, chapters.size, page.url)
                }
            }
            url = absolute(page.url, AnalyzeRule.string(page.doc, rule.nextTocUrl))
        }
        // An empty catalog leaves the book's chapter count and latest title untouched.
        if (chapters.isNotEmpty()) {
            book.totalChapterNum = chapters.size
            book.latestChapterTitle = chapters.last().title
        }
        return chapters
    }

    /** A chapter's text, one paragraph a line, joined over the chapter's pages (nextContentUrl). */
    suspend fun getContentSuspend(book: Book, bookChapter: BookChapter): String {
        val rule = bookSource.ruleContent ?: return ""
        val text = StringBuilder()
        val seen = HashSet<String>()
        var url = bookChapter.absoluteURL
        while (url.isNotBlank() && seen.add(url)) {
            val page = fetch(url)
            val html = AnalyzeRule.string(page.doc, rule.content)
            // <br> and <p> tags become line breaks, other tags are stripped, then entities are
            // unescaped; e.g. "a<br/>&nbsp;b<p>c</p>" yields the lines a, b and c after trimming
            // and dropping empty lines.
            Parser.unescapeEntities(html.replace(Regex("(?i)<br\\s*/?>|</?p[^>]*>"), "\n").replace(Regex("<[^>]+>"), ""), false)
                .lines().map { it.trim { c -> c.isWhitespace() || c == '\u00A0' } }.filter { it.isNotEmpty() }
                .forEach { text.append(it).append('\n') }
            url = absolute(page.url, AnalyzeRule.string(page.doc, rule.nextContentUrl))
        }
        return text.toString().trimEnd()
    }
}
