/*
 * Holds one book found by a source's search, keyed by bookUrl, and turns it into a shelf Book.
 */
package com.lanrolor.fantasyhouse.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One search result of a book source (kept one day, see WelcomeActivity). */
@Entity(tableName = "searchBooks")
data class SearchBook(
    @PrimaryKey
    var bookUrl: String = "",
    var origin: String = "",
    var originName: String = "",
    var type: Int = 0,
    var name: String = "",
    var author: String = "",
    var kind: String? = null,
    var coverUrl: String? = null,
    var intro: String? = null,
    var wordCount: String? = null,
    var latestChapterTitle: String? = null,
    var tocUrl: String = "",
    var updateTime: Long = System.currentTimeMillis(),
) {
    /**
     * Copies the fields the two classes share and drops wordCount and updateTime. Every other Book
     * field keeps its default, so the new Book starts hidden (isHide true) in group 0.
     */
    fun toBook() = Book(
        bookUrl = bookUrl, tocUrl = tocUrl, origin = origin, originName = originName,
        name = name, author = author, kind = kind, coverUrl = coverUrl, intro = intro,
        type = type, latestChapterTitle = latestChapterTitle,
    )
}
