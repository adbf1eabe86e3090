/*
 * Wraps a single book id, which defaults to an empty string.
 */
package com.lanrolor.fantasyhouse.help.http.provider.mapping

data class BookIdData(
    val bookid: String = ""
)
