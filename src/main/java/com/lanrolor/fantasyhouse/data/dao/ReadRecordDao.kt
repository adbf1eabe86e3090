/*
 * Reads and writes reading-time records kept per device (androidId) and book. It sums them overall
 * or per book, and joins them to books to list the ones actually read.
 */
package com.lanrolor.fantasyhouse.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.data.entities.ReadRecord

@Dao
interface ReadRecordDao {
    @Query("select * from readRecord")
    fun getAll(): List<ReadRecord>

    /**
     * Joins on bookUrl and keeps only records with positive readTime, newest durChapterTime first.
     * A book with records from several devices appears once per record.
     */
    @Query("select * from readRecord, books where readRecord.readTime > 0 and readRecord.bookUrl = books.bookUrl order by books.durChapterTime desc")
    fun getAllShow(): LiveData<List<Book>>

    @Query("select sum(readTime) from readRecord")
    fun getAllTime(): Long

    /**
     * Returns null when the book has no records, since SQL sum over zero rows is NULL.
     */
    @Query("select sum(readTime) from readRecord where bookUrl = :bookUrl")
    fun getReadTime(bookUrl: String): Long?

    @Query("select readTime from readRecord where androidId = :androidId and bookUrl = :bookUrl")
    fun getReadTime(androidId: String, bookUrl: String): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg readRecord: ReadRecord)

    @Update
    fun update(vararg item: ReadRecord)

    @Delete
    fun delete(vararg readRecord: ReadRecord)

    @Query("delete from readRecord")
    fun clear()

    @Query("delete from readRecord where bookUrl = :bookUrl")
    fun deleteByName(bookUrl: String)

}
