package com.lanrolor.fantasyhouse.data.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.lanrolor.fantasyhouse.constant.BookType

/**
 * A book of the shelf (or a hidden one kept for reading). type 1 = audio; origin "loc_book" = a
 * local file. group is a bit of BookGroup ids (0 = none). A new Book is hidden (isHide) until a
 * caller puts it on the shelf (isHide = false), as the first commit's callers expect.
 */
@Entity(tableName = "books", indices = [Index(value = ["name", "author"])])
data class Book(
    @PrimaryKey
    var bookUrl: String = "",
    var tocUrl: String = "",
    var origin: String = "",
    var originName: String? = null,
    var name: String = "",
    var author: String = "",
    var kind: String? = null,
    var coverUrl: String? = null,
    var intro: String? = null,
    var type: Int = BookType.TEXT,
    var group: Long = 0,
    var latestChapterTitle: String? = null,
    var lastCheckCount: Int = 0,
    var totalChapterNum: Int = 0,
    var durChapterTitle: String? = null,
    var durChapterIndex: Int = 0,
    var durChapterPos: Int = 0,
    var durChapterTime: Long = System.currentTimeMillis(),
    var order: Int = 0,
    var isHide: Boolean = true,
    var isCache: Boolean = false,
    var isRecommend: Boolean = false,
    var isShowInShelf: Boolean = false,
    var isSystemRecommended: Boolean = false,
    var isExitPush: Boolean = false,
    var isPushBook: Boolean = false,
) {
    fun isLocalBook() = origin == "loc_book"

    fun delete() = com.lanrolor.fantasyhouse.App.db.bookDao.delete(this)
}

/** A group of the shelf; ids -2 (local books) and -4 (all) are fixed. */
@Entity(tableName = "book_groups")
data class BookGroup(
    @PrimaryKey
    val groupId: Long = 0b1,
    var groupName: String = "",
    var order: Int = 0,
)

/** A group tile: the group, its book count and up to four covers. */
data class ShowBookGroup(val group: BookGroup, val bookNum: Int, val covers: List<String?>)
