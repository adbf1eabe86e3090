/*
 * Holds the data carried over in a migration: the account, its cookies, the ad-free deadline, a
 * source flag and the books.
 */
package com.lanrolor.fantasyhouse.common.model.mapping

import com.lanrolor.fantasyhouse.data.entities.Book

class MigrationData {
    var phone: String? = null // 账号，即手机号
    var cookies: String? = null // 用户cookies
    var adFreeDeadline: Long = 0 // 免广截止时间
    var hasInformalSource: Boolean = false // 是否有非正版书源
    var books: List<Book>? = null // 书本
}
