/*
 * Plain holders for the rule strings a book source applies to each kind of page: search results,
 * book details, catalog and chapter content. BookSource's converters store each holder as one Gson
 * JSON column.
 */
package com.lanrolor.fantasyhouse.data.entities.rule

/** A source's rules, each in model/webBook/AnalyzeRule's form ("class.x@tag.a@href##regex##replacement"). */
data class SearchRule(
    var bookList: String? = null,
    var name: String? = null,
    var author: String? = null,
    var intro: String? = null,
    var lastChapter: String? = null,
    var coverUrl: String? = null,
    var bookUrl: String? = null,
)

/**
 * Every field defaults to null, so the class has a no-argument constructor, and JSON that lacks a
 * key leaves that field null.
 */
data class BookInfoRule(
    var name: String? = null,
    var author: String? = null,
    var intro: String? = null,
    var coverUrl: String? = null,
    var lastChapter: String? = null,
    var tocUrl: String? = null,
    var kind: String? = null,
)

data class TocRule(
    var chapterList: String? = null,
    var chapterName: String? = null,
    var chapterUrl: String? = null,
    var nextTocUrl: String? = null,
)

data class ContentRule(
    var content: String? = null,
    var nextContentUrl: String? = null,
)
