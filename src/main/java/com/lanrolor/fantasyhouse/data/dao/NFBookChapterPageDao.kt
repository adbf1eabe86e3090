/*
 * Stores and reads each book's chapter-page record keyed by bookUrl, and removes it by book.
 */
package com.lanrolor.fantasyhouse.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.lanrolor.fantasyhouse.data.entities.NFBookChapterPage

@Dao
interface NFBookChapterPageDao {

    /**
     * REPLACE makes a second insert for the same bookUrl overwrite the stored row rather than
     * fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg chapterPages: NFBookChapterPage)

    @Query("select * from novel_fetcher_book_chapter_page where bookUrl = :bookUrl ")
    fun getBookChapterPage(bookUrl: String): NFBookChapterPage?

    @Query("delete from novel_fetcher_book_chapter_page where bookUrl = :bookUrl")
    fun delByBook(bookUrl: String)

}
