/*
 * Caches search results keyed by bookUrl. It offers lookups by url or by name and author, a paged
 * feed of the whole table, and pruning by updateTime.
 */
package com.lanrolor.fantasyhouse.data.dao

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.lanrolor.fantasyhouse.data.entities.NFSearchBook

@Dao
interface NFSearchBookDao {
    @Query("SELECT * FROM novel_fetcher_search_book")
    fun observeAll(): DataSource.Factory<Int, NFSearchBook>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg books: NFSearchBook): List<Long>

    @Query("select * from novel_fetcher_search_book where bookUrl = :bookUrl")
    fun getSearchBook(bookUrl: String): NFSearchBook?

    @Query(
        """
        select * from novel_fetcher_search_book 
        where name = :name and author = :author
        """
    )
    fun getSearchBook(name: String, author: String): List<NFSearchBook>

    /**
     * Rows whose updateTime is strictly less than time are deleted, so a row stamped exactly at
     * time stays.
     */
    @Query("delete from novel_fetcher_search_book where updateTime < :time")
    fun clearExpired(time: Long)

    /**
     * Unlike the list overload, limit 1 without an order by returns one unspecified match, or null
     * when nothing matches.
     */
    @Query("""
        select * from novel_fetcher_search_book 
        where name = :name and author = :author
        limit 1
        """)
    fun getFirstSearchBook(name: String, author: String): NFSearchBook?
}
