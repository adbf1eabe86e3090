package com.lanrolor.fantasyhouse.ui.book.toplist.data

/** The tags of one reading gender (1 male, 2 female) of classificationlist. */
data class TagDatesWithGender(val gender: Int, val classification: List<TagData>?)

data class TagData(val id: String, val name: String)

/** A page of one tag's books (classification/booklist). */
data class TagBookResult(val list: List<TagBook>)

data class TagBook(val bookName: String, val author: String, val imgurl: String?, val num: Int, val intro: String?)
