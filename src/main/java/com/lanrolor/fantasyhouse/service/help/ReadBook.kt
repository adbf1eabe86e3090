package com.lanrolor.fantasyhouse.service.help

import com.lanrolor.fantasyhouse.data.entities.Book

/** The book open in the reader, if any. */
object ReadBook {
    var book: Book? = null
}
