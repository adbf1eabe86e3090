package com.lanrolor.fantasyhouse.bookshelf.source.change.model

/** Why one source failed an auto switch. */
data class ChangeError(val url: String, val sourceUrl: String, val errorCode: Int, val errorMsg: String)
