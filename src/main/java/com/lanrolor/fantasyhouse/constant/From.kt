/*
 * String tags naming the screen an action started from: bookshelf, search, read record, discover,
 * reader or book info. All six values differ, so an equality check matches exactly one of them.
 */
package com.lanrolor.fantasyhouse.constant

object From {

    /**
     * 来自书架
     */
    const val FROM_BOOKSHELF = "from_bookshelf"

    /**
     * 来自搜索
     */
    const val FROM_SEARCH = "from_search"

    /**
     * 来自阅读记录
     */
    const val FROM_READ_RECORD = "from_read_record"

    /**
     * 来自发现模块
     */
    const val FROM_DISCOVER = "from_discover"

    /**
     * 来自阅读界面
     */
    const val FROM_READER = "from_reader"

    /**
     * 来自详情界面
     */
    const val FROM_BOOK_INFO = "from_book_info"
}
