package com.lanrolor.fantasyhouse.help.http.provider.mapping

/**
 * 网络书籍
 */

data class OnlineBook(
    val bookName: String,
    val author: String,
    val catalogUrl: String,
    val readIndex: Long,
    val coverImageUrl: String,
    val readTime: Long,
    val groupName: String,
    val bookId: Long,
    val readIndexSum: Long,
)
