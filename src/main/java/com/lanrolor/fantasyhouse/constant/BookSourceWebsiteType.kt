/*
 * Integer codes for the kind of website a book source uses: normal (0), or formal, split by
 * whether it shows in categories (1 shown, 2 not shown).
 */
package com.lanrolor.fantasyhouse.constant

object BookSourceWebsiteType {
    /**
     * 普通网站
     */
    const val NORMAL = 0
    /**
     * 正规网站显示到分类
     */
    const val FORMAL = 1

    /**
     * 正规网站不显示到分类
     */
    const val FORMAL_NOT_DISPLAY = 2
}
