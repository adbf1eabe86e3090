/*
 * Persists one HtmlInfo per book as a JSON string and parses it back on demand. The foreign key on
 * bookUrl removes the row when its Book is deleted.
 */
package com.lanrolor.fantasyhouse.data.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

import com.jalvabex.novelfetcher.info.HtmlInfo
import com.google.gson.reflect.TypeToken
import com.lanrolor.fantasyhouse.utils.GSON

/**
 * @param bookUrl 小说详情，这个作为主键
 */
@Entity(
    tableName = "novel_fetcher_book_chapter_page", foreignKeys = [
        ForeignKey(
            entity = Book::class,
            parentColumns = ["bookUrl"],
            childColumns = ["bookUrl"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class NFBookChapterPage(
    @PrimaryKey
    var bookUrl: String = "",
    var htmlInfoJson: String = "",
) {

    /**
     * Any exception from parsing htmlInfoJson is caught and turned into null, so callers must
     * handle a missing HtmlInfo.
     */
    fun getHtmlInfo(): HtmlInfo? {
        return kotlin.runCatching {
            GSON.fromJson<HtmlInfo>(
                htmlInfoJson,
                object : TypeToken<HtmlInfo>() {}.type
            )
        }.getOrNull()
    }
}
