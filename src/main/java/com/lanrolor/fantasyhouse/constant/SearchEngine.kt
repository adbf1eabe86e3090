/*
 * Describes a fixed set of web search engines, each with an integer type, display title, icon and
 * search URL template. The companion's list sets a display order that differs from declaration
 * order, and the lookups and parallel lists all follow it, so positions line up across them.
 */
package com.lanrolor.fantasyhouse.constant

import androidx.annotation.DrawableRes
import com.lanrolor.fantasyhouse.R

enum class SearchEngine(val type: Int, val title: String, @DrawableRes val iconResId: Int, val searchUrl: String) {
    /**
     * In searchUrl, %s takes the query text, followed by a fixed suffix.
     */
    ENGINE_360(1, "360", R.mipmap.ic_360, "https://m.so.com/index.php?q=%s 小说"),
    ENGINE_BD(2, "百度", R.mipmap.ic_baidu, "https://www.baidu.com/s?wd=%s 小说"),
    ENGINE_SM(3, "神马", R.mipmap.ic_shenma, "https://m.sm.cn/s?q=%s 小说"),
    ENGINE_SG(4, "搜狗", R.mipmap.ic_sougou, "https://www.sogou.com/web?query=%s 小说");

    companion object {
        val ENGINE_DEFAULT by lazy {
            ENGINE_SM
        }
        /**
         * Positions here drive getEngineIndex and the get*List results. For example, ENGINE_BD
         * (type 2) sits at index 2, while ENGINE_SM (type 3) sits at index 1.
         */
        val list = listOf(ENGINE_360, ENGINE_SM, ENGINE_BD, ENGINE_SG)

        /**
         * Finds the engine by a linear scan. An unmatched type, such as 0, yields ENGINE_DEFAULT.
         */
        fun getEngine(type: Int): SearchEngine {
            list.forEach {
                if (it.type == type) {
                    return it
                }
            }
            return ENGINE_DEFAULT
        }

        /**
         * Returns the position in list, not the type. An unmatched type gives 0.
         */
        fun getEngineIndex(type: Int): Int {
            for (it in list.indices) {
                if (list[it].type == type) {
                    return it
                }
            }
            return 0
        }

        /**
         * Builds a read-only copy in list order, so each entry's position matches getEngineIndex.
         */
        fun getTypeList() =
            ArrayList<Int>().apply {
                list.forEach {
                    add(it.type)
                }
            }.toList()

        fun getIconList() =
            ArrayList<Int>().apply {
                list.forEach {
                    add(it.iconResId)
                }
            }.toList()

        fun getTitleList() =
            ArrayList<String>().apply {
                list.forEach {
                    add(it.title)
                }
            }.toList()

        fun getIconResId(type: Int) =
            getEngine(type).iconResId
    }
}
