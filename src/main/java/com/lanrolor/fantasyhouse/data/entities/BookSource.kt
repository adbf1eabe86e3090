package com.lanrolor.fantasyhouse.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.lanrolor.fantasyhouse.constant.BookType
import com.lanrolor.fantasyhouse.data.entities.rule.BookInfoRule
import com.lanrolor.fantasyhouse.data.entities.rule.ContentRule
import com.lanrolor.fantasyhouse.data.entities.rule.SearchRule
import com.lanrolor.fantasyhouse.data.entities.rule.TocRule
import com.lanrolor.fantasyhouse.utils.GSON

/**
 * A book source: a novel site and the rules that read its search, book, catalog and chapter pages
 * (model/webBook/WebBook). sourceType 9 normal, 13 formal (SourceUpdater's rule file types);
 * bookSourceType is the type (constant/BookType) of the books it finds: an audio source's chapters are audio URLs.
 */
@Entity(tableName = "book_sources")
@TypeConverters(BookSource.Converters::class)
data class BookSource(
    @PrimaryKey
    var bookSourceUrl: String = "",
    var bookSourceName: String = "",
    var sourceType: Int = 13,
    var bookSourceType: Int = BookType.TEXT,
    var customOrder: Int = 0,
    var searchUrl: String? = null,
    var ruleSearch: SearchRule? = null,
    var ruleBookInfo: BookInfoRule? = null,
    var ruleToc: TocRule? = null,
    var ruleContent: ContentRule? = null,
) {
    class Converters {
        @TypeConverter fun searchRuleToString(r: SearchRule?): String = GSON.toJson(r)
        @TypeConverter fun stringToSearchRule(s: String?): SearchRule? = GSON.fromJson(s, SearchRule::class.java)
        @TypeConverter fun bookInfoRuleToString(r: BookInfoRule?): String = GSON.toJson(r)
        @TypeConverter fun stringToBookInfoRule(s: String?): BookInfoRule? = GSON.fromJson(s, BookInfoRule::class.java)
        @TypeConverter fun tocRuleToString(r: TocRule?): String = GSON.toJson(r)
        @TypeConverter fun stringToTocRule(s: String?): TocRule? = GSON.fromJson(s, TocRule::class.java)
        @TypeConverter fun contentRuleToString(r: ContentRule?): String = GSON.toJson(r)
        @TypeConverter fun stringToContentRule(s: String?): ContentRule? = GSON.fromJson(s, ContentRule::class.java)
    }
}
