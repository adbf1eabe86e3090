package com.lanrolor.fantasyhouse.ui.book.read.page

/**
 * One page of a chapter: its [index] in the chapter, the chapter's [chapterIndex], the page's text,
 * where it starts in the chapter's text ([start], in characters) and its length ([pageSize]).
 */
data class TextPage(
    val index: Int = 0,
    val chapterIndex: Int = 0,
    val text: String = "",
    val start: Int = 0,
    val pageSize: Int = 0,
)

/** A chapter laid out into pages. */
class TextChapter(val position: Int, val title: String, val pages: List<TextPage>) {
    val pageSize get() = pages.size

    fun page(index: Int) = pages[index.coerceIn(0, pages.lastIndex)]

    /** The character position in the chapter where page [pageIndex] starts. */
    fun getReadLength(pageIndex: Int) = page(pageIndex).start

    /** The page holding character position [pos]. */
    fun getPageIndexByCharIndex(pos: Int) = pages.indexOfLast { it.start <= pos }.coerceAtLeast(0)
}
