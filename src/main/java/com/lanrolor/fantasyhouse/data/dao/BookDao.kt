/*
 * Room queries over the books table. Shelf queries skip rows whose isHide is set, and group
 * membership is read as a bit mask. The observe methods return LiveData, which Room re-runs when
 * the table changes. The others run at call time on the caller's thread, which the database allows
 * even for the main thread.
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

@Dao
interface BookDao {
    /** The shelf without grouped books: visible books of group 0, newest order first. */
    @Query("select * from books where isHide = 0 and `group` = 0 order by `order` desc, durChapterTime desc")
    fun observeNoGroup(): LiveData<List<Book>>

    /**
     * group is a bit mask. For example, a book with group 6 (bits 2 and 4) matches a query for 2
     * and a query for 4, while group 0 matches none. There is no order by clause.
     */
    @Query("select * from books where isHide = 0 and (`group` & :group) > 0")
    fun observeByGroup(group: Long): LiveData<List<Book>>

    /**
     * The same filter as observeByGroup, run once without ordering.
     */
    @Query("select * from books where isHide = 0 and (`group` & :group) > 0")
    fun getBooksByGroup(group: Long): List<Book>

    /**
     * Ordered like observeNoGroup: highest order first, then latest durChapterTime.
     */
    @Query("select * from books where isHide = 0 and (`group` & :group) > 0 order by `order` desc, durChapterTime desc")
    fun getBooksByGroupOrder(group: Long): List<Book>

    /**
     * origin 'loc_book' marks books imported from local files.
     */
    @get:Query("select * from books where isHide = 0 and origin = 'loc_book'")
    val booksLocal: List<Book>

    @get:Query("select * from books where isHide = 0 and origin <> 'loc_book' and type = 0")
    val webBooks: List<Book>

    @Query("select * from books where isHide = 0")
    fun allInBookshelf(): List<Book>

    /**
     * Counts only the books visible on the shelf.
     */
    @Query("select count(*) from books where isHide = 0")
    fun getAllBookCount(): Int

    /**
     * Looks up by bookUrl whether or not the book is hidden.
     */
    @Query("select * from books where bookUrl = :bookUrl")
    fun getBook(bookUrl: String): Book?

    @Query("select * from books where name = :name and author = :author")
    fun getBook(name: String?, author: String?): Book?

    @get:Query("select max(`order`) from books")
    val maxOrder: Int

    /**
     * On a key conflict the stored row is replaced by the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg book: Book)

    /**
     * Rows are matched by primary key; books not yet stored are left out.
     */
    @Update
    fun update(vararg book: Book)

    /**
     * Deletes the rows whose primary keys match the given books.
     */
    @Delete
    fun delete(vararg book: Book)

    /** Every stored book, hidden ones too (the downloads list). */
    @get:Query("select * from books")
    val all: List<Book>
}
