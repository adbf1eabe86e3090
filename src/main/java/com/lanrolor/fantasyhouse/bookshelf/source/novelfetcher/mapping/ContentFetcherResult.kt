/*
 * Carries fetched chapter text in content, null until assigned.
 */
package com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.mapping

class ContentFetcherResult {
    var content: String? = null
}
