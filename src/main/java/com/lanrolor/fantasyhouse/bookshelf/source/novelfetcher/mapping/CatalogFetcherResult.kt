/*
 * Gson mapping of a catalog fetch: base URL, book header and chapter wrapper, each null when
 * absent.
 */
package com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.mapping

import com.google.gson.annotations.SerializedName

class CatalogFetcherResult {
    @SerializedName("base_url")
    var baseUrl: String? = null

    @SerializedName("bookinfo")
    var bookInfo: BookInfo? = null
    var chapters: ChapterData? = null
}
