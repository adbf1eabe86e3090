/*
 * Compile-time label strings naming the entrance a book was added to the bookshelf from, used as
 * event values.
 */
package com.lanrolor.fantasyhouse.report.sensors

object AddBookshelfEntrance {
    /**书籍详情*/
    const val ENTRANCE_BOOK_INFO = "书籍详情"

    /**书单收藏*/
    const val ENTRANCE_BOOK_LIST = "书单收藏"

    /**退出阅读*/
    const val ENTRANCE_EXIT = "退出阅读"

    /**退出阅读-推荐弹窗*/
    const val ENTRANCE_EXIT_PUSH_DIALOG = "退出阅读-推荐弹窗"

    /**退出阅读-书籍列表*/
    const val ENTRANCE_EXIT_PUSH_ITEM_ADD = "退出阅读-书籍列表"
}
