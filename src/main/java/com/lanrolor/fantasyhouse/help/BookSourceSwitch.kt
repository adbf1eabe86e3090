package com.lanrolor.fantasyhouse.help

import com.aldenex.common.help.getPrefStringSet
import com.aldenex.common.help.putPrefStringSet
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.data.entities.BookSource

/** A book source's on/off state (the URLs of the ones switched off, a pref): searches use the sources that are on. */
object BookSourceSwitch {
    private const val KEY = "disabled_book_sources"

    private fun disabled() = App.INSTANCE.getPrefStringSet(KEY, emptySet()).orEmpty()

    fun isEnabled(url: String) = url !in disabled()

    fun setEnabled(url: String, enabled: Boolean) =
        App.INSTANCE.putPrefStringSet(KEY, if (enabled) disabled() - url else disabled() + url)

    /** The sources of [all] that are on. */
    fun enabled(all: List<BookSource>): List<BookSource> = disabled().let { off -> all.filter { it.bookSourceUrl !in off } }
}
