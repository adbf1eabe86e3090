package com.lanrolor.fantasyhouse.help.storage

import com.lanrolor.fantasyhouse.data.entities.BookSource
import com.lanrolor.fantasyhouse.utils.GSON

object OldRule {
    /** One source of a rule file (BookSource's field names; missing fields keep their defaults). */
    fun jsonToBookSource(json: String): BookSource = GSON.fromJson(json, BookSource::class.java)
}
