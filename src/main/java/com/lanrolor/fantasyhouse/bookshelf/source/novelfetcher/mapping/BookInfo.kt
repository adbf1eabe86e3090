/*
 * Gson-mapped book record from a novel fetcher, identified only by url: equals and hashCode ignore
 * name, author and the other fields. toNFSearchBook copies it into an NFSearchBook and refuses
 * entries that lack a name or url.
 */
package com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.mapping

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.lanrolor.fantasyhouse.data.entities.NFSearchBook
import java.util.Objects

class BookInfo {
    var name: String? = null
    var author: String? = null
    var cover: String? = null
    var url: String? = null
    var desc: String? = null
    /**
     * Maps the JSON key latest_chapter_name; the other fields use their own property names.
     */
    @SerializedName("latest_chapter_name")
    var latestChapterName: String? = null
    var chapters: List<ChapterInfo>? = null
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || BookInfo::class.java != o.javaClass) return false
        val bookInfo = o as BookInfo
        return url == bookInfo.url
    }

    override fun hashCode(): Int {
        // Objects.hash of a single null url gives 31, the same for every null-url BookInfo, and
        // those also compare equal.
        return Objects.hash(url)
    }

    fun toNFSearchBook(): NFSearchBook? {
        // TextUtils.isEmpty treats both null and "" as empty, so the !! below cannot throw; a
        // whitespace-only name still passes.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
            return null
        }
        val searchBook = NFSearchBook()
        searchBook.bookUrl = url!!
        searchBook.name = name!!
        searchBook.author = author ?: ""
        searchBook.coverUrl = cover
        searchBook.desc = desc
        searchBook.latestChapterTitle = latestChapterName
        return searchBook
    }

    override fun toString(): String {
        return "BookInfo{" +
                "name='" + name + '\'' +
                ", author='" + author + '\'' +
                ", cover='" + cover + '\'' +
                ", url='" + url + '\'' +
                ", desc='" + desc + '\'' +
                ", latestChapterName='" + latestChapterName + '\'' +
                ", chapters=" + chapters +
                '}'
    }
}
