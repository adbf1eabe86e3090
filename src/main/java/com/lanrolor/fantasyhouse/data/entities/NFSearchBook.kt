/*
 * Caches one search hit per bookUrl and converts it to a SearchBook. updateTime is declared
 * outside the constructor, so equals, copy and toString ignore it, and it defaults to creation
 * time.
 */
package com.lanrolor.fantasyhouse.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.jalvabex.baselib.utils.UrlUtils

@Entity(
    tableName = "novel_fetcher_search_book"
)
data class NFSearchBook(
    //链接作为主键
    @PrimaryKey
    var bookUrl: String = "",
    var name: String = "",
    var author: String = "",
    var coverUrl: String? = null,
    var desc: String? = null,
    var latestChapterTitle: String? = null,
) {
    /**
     * 缓存过期
     */
    var updateTime: Long = System.currentTimeMillis()

    /**
     * Arguments are positional and must match SearchBook's constructor order; bookUrl fills two of
     * the slots.
     */
    fun toSearchBook(): SearchBook {
        return SearchBook(
            bookUrl, "novel_fetcher_book", UrlUtils.getWebsite(bookUrl), 0, name, author, null, coverUrl, desc, null, latestChapterTitle,bookUrl,updateTime = updateTime
        )
    }
}
