package com.lanrolor.fantasyhouse.bookshelf.book.mapping

/**
 * 书架中展示的广告
 */
class BookshelfAd
