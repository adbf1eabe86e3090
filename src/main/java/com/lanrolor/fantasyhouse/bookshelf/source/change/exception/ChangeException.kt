package com.lanrolor.fantasyhouse.bookshelf.source.change.exception

/** A source that cannot give the book: the url that failed and a code (40006 not found, 40004 empty catalog, 40001 empty chapter). */
class ChangeException(val url: String?, val errorCode: Int, msg: String) : Exception(msg)

class ChangedTimeoutException(msg: String) : Exception(msg)
