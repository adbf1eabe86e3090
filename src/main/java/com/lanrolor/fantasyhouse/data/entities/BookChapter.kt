package com.lanrolor.fantasyhouse.data.entities

import java.net.URL

/** A chapter of a book's catalog: its url as the catalog page [baseUrl] wrote it. */
data class BookChapter(
    var url: String = "",
    var title: String = "",
    var bookUrl: String = "",
    var index: Int = 0,
    var baseUrl: String = "",
) {
    val absoluteURL: String
        get() = if (baseUrl.isEmpty()) url else runCatching { URL(URL(baseUrl), url).toString() }.getOrDefault(url)
}
