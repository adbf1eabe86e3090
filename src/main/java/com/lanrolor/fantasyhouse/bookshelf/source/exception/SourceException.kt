/*
 * Unchecked exception for source failures, offering the three usual RuntimeException constructors.
 */
package com.lanrolor.fantasyhouse.bookshelf.source.exception

class SourceException: RuntimeException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
