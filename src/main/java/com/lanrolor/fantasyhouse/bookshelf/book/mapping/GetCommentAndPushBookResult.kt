/*
 * Holds the push-book list from a feed-and-ad response; the getter returns null until the setter
 * stores a list.
 */
package com.lanrolor.fantasyhouse.bookshelf.book.mapping

/**
 * 获取动态信息流和推书ad的返回数据的mapping
 */
class GetCommentAndPushBookResult {

    private var pushBookInfoListV2: List<PushBook>? = null

    fun getPushBookInfoListV2() = pushBookInfoListV2

    fun setPushBookInfoListV2(pushBookInfoListV2: List<PushBook>?) {
        this.pushBookInfoListV2 = pushBookInfoListV2
    }
}
