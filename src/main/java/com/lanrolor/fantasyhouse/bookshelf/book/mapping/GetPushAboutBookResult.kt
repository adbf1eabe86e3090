/*
 * Wraps a list of recommended PushBook entries, which is null until the setter stores one.
 */
package com.lanrolor.fantasyhouse.bookshelf.book.mapping

/**
 * 推荐书籍的实体类
 */
class GetPushAboutBookResult {

    private var pushBookV2: List<PushBook>? = null

    fun getPushBookV2() = pushBookV2

    fun setPushBookV2(pushBookV2: List<PushBook>?) {
        this.pushBookV2 = pushBookV2
    }
}
