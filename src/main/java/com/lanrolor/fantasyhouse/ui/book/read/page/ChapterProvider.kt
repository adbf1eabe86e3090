/*
 * Splits a chapter into pages: one StaticLayout of the whole text at page width, then runs of
 * consecutive lines whose height fits the page, each page keeping its character offset and length.
 */
package com.lanrolor.fantasyhouse.ui.book.read.page

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

/** Lays a chapter's text out into pages of a given size at a font size and line spacing. */
object ChapterProvider {

    fun layout(
        chapterIndex: Int, title: String, content: String,
        width: Int, height: Int, paint: TextPaint, lineSpacing: Float
    ): TextChapter {
        val text = content.ifEmpty { " " }
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width.coerceAtLeast(1))
            .setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0f, lineSpacing).setIncludePad(false).build()
        val pages = ArrayList<TextPage>()
        var first = 0
        while (first < layout.lineCount) {
            val top = layout.getLineTop(first)
            var last = first
            // Height is measured from the page's first line top, and that first line is always
            // taken: with height 100 and 30px lines, bottoms 30, 60 and 90 fit but 120 does not,
            // so the page holds three lines.
            while (last + 1 < layout.lineCount && layout.getLineBottom(last + 1) - top <= height) last++
            val start = layout.getLineStart(first)
            val end = layout.getLineEnd(last)
            pages.add(TextPage(pages.size, chapterIndex, text.substring(start, end).trimEnd('\n'), start, end - start))
            first = last + 1
        }
        return TextChapter(chapterIndex, title, pages)
    }
}
