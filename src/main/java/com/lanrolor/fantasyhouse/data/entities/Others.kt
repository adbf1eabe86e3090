package com.lanrolor.fantasyhouse.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A searched word with its use count and last use. */
@Entity(tableName = "search_keywords")
data class SearchKeyword(
    @PrimaryKey
    var word: String = "",
    var usage: Int = 1,
    var lastUseTime: Long = System.currentTimeMillis()
)

@Entity(tableName = "web_bookmarks")
data class WebBookmark(
    @PrimaryKey
    var url: String = "",
    var title: String = "",
    var time: Long = System.currentTimeMillis()
)

/** A reader bookmark: a chapter position of a book. */
@Entity(tableName = "bookmarks")
data class Bookmark(
    @PrimaryKey
    var time: Long = System.currentTimeMillis(),
    var bookUrl: String = "",
    var chapterIndex: Int = 0,
    var chapterPos: Int = 0,
    var chapterName: String = "",
    var bookText: String = "",
)

/** A cached value; deadline 0 = kept for ever. */
@Entity(tableName = "caches")
data class Cache(
    @PrimaryKey
    var key: String = "",
    var value: String? = null,
    var deadline: Long = 0L
)

@Entity(tableName = "readRecord", primaryKeys = ["androidId", "bookUrl"])
data class ReadRecord(
    var androidId: String = "",
    var bookUrl: String = "",
    var readTime: Long = 0L
)

/** The last probe of a source host: status, elapsed ms and weight; updateTime in seconds. */
@Entity(tableName = "book_source_url_quality")
data class BookSourceUrlQuality(
    @PrimaryKey
    var bookSourceUrl: String = "",
    var host: String = "",
    var requestStatus: Int = 0,
    var requestElapsedTime: Int? = null,
    var requestElapsedWeight: Int = 0,
    var updateTime: Long = 0L,
)

typealias BookSourceQuality = BookSourceUrlQuality
