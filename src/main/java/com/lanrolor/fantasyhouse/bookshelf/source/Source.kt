/*
 * Maps each source type number to a file name and a decode flag; getFilename scans the entries in
 * order by type.
 */
package com.lanrolor.fantasyhouse.bookshelf.source

enum class Source(
    val type: Int,
    val filename: String,
    val  needDecode: Boolean = true) {
    NORMAL(9, "normal_book_sources.json", false),
    FORMAT(13, "defaultSource_encryption_one.json", false);


    companion object {
        fun getFilename(type: Int): String {
            for (value in values()) {
                if (value.type == type) {
                    return value.filename
                }
            }
            // No match, for example type 5, returns an empty string rather than throwing.
            return ""
        }
    }
}
