/*
 * String tags recording where a book came from: a local file, a book source, or the novel fetcher.
 */
package com.lanrolor.fantasyhouse.constant

object BookOrigin {

    /**
     * 本地书籍来源
     */
    const val LOCAL = "loc_book"

    /**
     * 书源书籍来源
     */
    const val SOURCE = ""

    /**
     * 网文抓手书籍来源
     */
    const val NOVEL_FETCHER = "novel_fetcher_book"
}
