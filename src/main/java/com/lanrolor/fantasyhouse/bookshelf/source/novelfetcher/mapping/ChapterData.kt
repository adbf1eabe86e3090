/*
 * Wraps the chapter list under a data key; it is null when absent.
 */
package com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.mapping

class ChapterData {
    var data: List<ChapterInfo>? = null
}
