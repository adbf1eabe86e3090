/*
 * Models a pushed book recommendation and turns it into a shelf Book. Equality and hashing use
 * only name and author, so entries that differ only in cover, intro or tag count as one in sets
 * and maps. toBook refuses blank names and builds its bookUrl from name and author.
 */
package com.lanrolor.fantasyhouse.bookshelf.book.mapping

import com.jalvabex.baselib.utils.Md5Utils
import com.lanrolor.fantasyhouse.data.entities.Book

/**
 * @desc: 推书的实体类
 */
open class PushBook(
    var bookName: String? = null,
    var bookAuthor: String? = null,
    var intro: String? = null,
    var tag: String? = null,
    var recommendText: String? = null,
    var bookImgUrl: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PushBook
        if (bookName != other.bookName) return false
        if (bookAuthor != other.bookAuthor) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, so equal objects hash alike; a null field counts as 0.
        var result = bookName?.hashCode() ?: 0
        result = 31 * result + (bookAuthor?.hashCode() ?: 0)
        return result
    }

    ///把当前的PushBook实体类转换成Book实体
    fun toBook(): Book? {
        // Null or whitespace-only names yield null, so callers get no Book for such entries.
        if (bookName.isNullOrBlank()) {
            return null
        }
        // A null author enters the hash input as the text "null", while the Book's author field
        // becomes empty.
        return Book(
            bookUrl = "pushbook" + Md5Utils.hash("$bookName${bookAuthor}"),//bookUrl为pushbook + md5(name + author)
            origin = "pushbook",
            name = bookName ?: "",
            author = bookAuthor ?: "",
            coverUrl = bookImgUrl,
            intro = intro,
            isShowInShelf = true,
            isSystemRecommended = true,
        )
    }

    override fun toString(): String {
        return "PushBook(bookName=$bookName, bookAuthor=$bookAuthor, intro=$intro, tag=$tag, recommendText=$recommendText, bookImgUrl=$bookImgUrl)"
    }


}
