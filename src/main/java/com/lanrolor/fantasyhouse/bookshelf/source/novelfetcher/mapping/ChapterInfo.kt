/*
 * Holds one chapter's title and url; toString prints both and writes null fields as the text null.
 */
package com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.mapping

class ChapterInfo {
    var title: String? = null
    var url: String? = null
    override fun toString(): String {
        return "ChapterInfo{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}'
    }
}
