/*
 * Reports whether the visible page carries a bookmark, returning false when there is no open book
 * or current chapter.
 */
package com.lanrolor.fantasyhouse.ui.book.read

import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.service.help.ReadBook
import com.lanrolor.fantasyhouse.ui.book.read.page.ReadView

internal class ReadBookActivityOpenMoreBookmark(private val readView: ReadView) : Function0<Boolean> {
    override fun invoke(): Boolean {
        var isBookmark = false
        ReadBook.book?.let { book ->
            val textPage = readView.curPage.textPage
            readView.currentChapter?.let { curChapter ->
                val position = curChapter.getReadLength(textPage.index)
                // Looks for bookmarks within the page's character range; for example, with
                // position 1200 and pageSize 500 the query spans 1200 to 1700.
                val bookmark =
                    App.db.bookmarkDao.markMatcher(book.bookUrl, textPage.chapterIndex, position, (position + textPage.pageSize))
                isBookmark = !bookmark.isNullOrEmpty()
            }
        }
        return isBookmark
    }
}
