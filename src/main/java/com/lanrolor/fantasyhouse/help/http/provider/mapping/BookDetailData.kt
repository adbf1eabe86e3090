package com.lanrolor.fantasyhouse.help.http.provider.mapping

/**
 * 书籍的详细数据
 */
data class BookDetailData(
    val bookInfo: BookIdData?
)
