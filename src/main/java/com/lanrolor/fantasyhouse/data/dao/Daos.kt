/*
 * Declares the Room data-access interfaces. Room generates their code and turns each @Query into
 * SQL with the named parameters bound. Every insert uses REPLACE, so if a row with the same
 * primary key already exists, SQLite deletes it and writes the new row. Methods returning LiveData
 * re-emit whenever their table changes; the others run once per call.
 */
package com.lanrolor.fantasyhouse.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.lanrolor.fantasyhouse.data.entities.BookGroup
import com.lanrolor.fantasyhouse.data.entities.BookSource
import com.lanrolor.fantasyhouse.data.entities.BookSourceUrlQuality
import com.lanrolor.fantasyhouse.data.entities.Bookmark
import com.lanrolor.fantasyhouse.data.entities.SearchBook
import com.lanrolor.fantasyhouse.data.entities.SearchKeyword
import com.lanrolor.fantasyhouse.data.entities.WebBookmark

@Dao
interface BookGroupDao {
    @Query("select * from book_groups where groupId = :id")
    fun getByID(id: Long): BookGroup?

    /** Groups made by the user (positive ids). */
    @Query("select * from book_groups where groupId > 0 order by `order`")
    fun customGroup(): List<BookGroup>

    @Query("select * from book_groups where groupId > 0 order by `order`")
    fun liveDataCustomGroup(): LiveData<List<BookGroup>>

    /**
     * Adds up the positive ids. If each custom id is a distinct single bit, the sum equals their
     * bitwise union, e.g. 1+2+8 = 11 = 0b1011.
     */
    @get:Query("select sum(groupId) from book_groups where groupId > 0")
    val idsSum: Long

    /**
     * Unlike customGroup, this has no groupId filter, so the fixed negative-id groups count toward
     * the maximum too.
     */
    @get:Query("select max(`order`) from book_groups")
    val maxOrder: Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg group: BookGroup)
}

@Dao
interface BookSourceDao {
    @get:Query("select * from book_sources")
    val all: List<BookSource>

    @Query("select count(*) from book_sources")
    fun allCount(): Int

    @Query("select count(*) from book_sources where sourceType = 9")
    fun getNormalSourceTotal(): Int

    @Query("select bookSourceUrl from book_sources where sourceType = 13")
    fun getAllFormalSourceUrl(): List<String>

    @Query("select bookSourceUrl from book_sources where sourceType = 9")
    fun getAllNormalSourceUrl(): List<String>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg source: BookSource)

    @Query("delete from book_sources where bookSourceUrl in (:url)")
    fun delete(vararg url: String)
}

@Dao
interface BookSourceQualityDao {
    /**
     * The one argument is compared with both the primary key and the host column. host is not
     * unique, so when several rows match, limit 1 returns whichever one SQLite yields first.
     */
    @Query("select * from book_source_url_quality where bookSourceUrl = :urlOrHost or host = :urlOrHost limit 1")
    fun select(urlOrHost: String): BookSourceUrlQuality?

    @Query("select count(*) from book_source_url_quality where bookSourceUrl = :urlOrHost or host = :urlOrHost")
    fun isExist(urlOrHost: String): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg quality: BookSourceUrlQuality)

    @Update
    fun update(vararg quality: BookSourceUrlQuality)

    /** The [num] least recently probed rows. */
    @Query("select * from book_source_url_quality order by updateTime limit :num")
    fun selectEarliestUpdated(num: Long): List<BookSourceUrlQuality>

    /**
     * The comparison is strict, and timestamp must be in the same unit as updateTime. With
     * timestamp 1000, a row at 999 is deleted and a row at 1000 stays.
     */
    @Query("delete from book_source_url_quality where updateTime < :timestamp")
    fun deleteAncient(timestamp: Long)
}

@Dao
interface SearchBookDao {
    @Query("select * from searchBooks where name = :name and author = :author")
    fun getChangeSourceSearch(name: String, author: String): List<SearchBook>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg searchBook: SearchBook)

    @Query("delete from searchBooks where updateTime < :time")
    fun clearExpired(time: Long)
}

@Dao
interface SearchKeywordDao {
    @Query("select * from search_keywords where word = :word")
    fun get(word: String): SearchKeyword?

    @Query("select * from search_keywords order by usage desc")
    fun liveDataByUsage(): LiveData<List<SearchKeyword>>

    /**
     * REPLACE overwrites usage and lastUseTime wholesale. Raising a count takes a get, an
     * increment and a new insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg keyword: SearchKeyword)

    @Query("delete from search_keywords")
    fun deleteAll()
}

@Dao
interface WebBookmarkDao {
    @Query("select * from web_bookmarks where url = :url")
    fun find(url: String): List<WebBookmark>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg bookmark: WebBookmark)

    @Delete
    fun delete(vararg bookmark: WebBookmark)
}

@Dao
interface BookmarkDao {
    /** Bookmarks of a chapter whose position falls in [start, end). */
    @Query("select * from bookmarks where bookUrl = :bookUrl and chapterIndex = :chapterIndex and chapterPos >= :start and chapterPos < :end")
    fun markMatcher(bookUrl: String, chapterIndex: Int, start: Int, end: Int): List<Bookmark>

    /**
     * time is the primary key, so two bookmarks saved in the same millisecond replace one another.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg bookmark: Bookmark)
}

@Dao
interface CacheDao {
    /**
     * A deadline of 0 never expires; any other deadline must be later than now. For example,
     * deadline 5000 is returned at now 4999 but not at now 5000.
     */
    @Query("select value from caches where `key` = :key and (deadline = 0 or deadline > :now)")
    fun get(key: String, now: Long): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg cache: com.lanrolor.fantasyhouse.data.entities.Cache)

    /**
     * Because the bound is strict, a row whose deadline equals now stays in the table, even though
     * get no longer returns it.
     */
    @Query("delete from caches where deadline > 0 and deadline < :now")
    fun clearDeadline(now: Long)
}
