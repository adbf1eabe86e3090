/*
 * Persists two values in a private preferences file: how many times the dialog was shown, and a
 * one-way flag marking that data was pulled. Reads fall back to 0 and false when nothing is
 * stored.
 */
package com.zalrelin.fantasycontentprovider.migrate

import android.content.Context
import android.content.SharedPreferences

/**
 * <pre>
 *     desc   : 存储显示的次数
 * </pre>
 */
class MigrationSharedPreferences(context: Context) {

    companion object {
        private const val prefsName = "books_content_sp"
        private const val migrationFinishKey = "books_content_sp" // 是否执行过数据拉取
        private const val showDialogTotalKey = "count_show_total" // 弹框显示次数
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    fun getShowDialogTotal() = prefs.getInt(showDialogTotalKey, 0)

    fun isMigrationFinish() = prefs.getBoolean(migrationFinishKey, false)


    fun countShowDialogTotal() {
        // Read, add one, write back; apply updates memory at once and writes to disk
        // asynchronously.
        var total = getShowDialogTotal()
        total += 1
        prefs.edit().apply {
            putInt(showDialogTotalKey, total)
            apply()
        }
    }

    fun setMigrationFinish() {
        prefs.edit().apply {
            putBoolean(migrationFinishKey, true)
            apply()
        }
    }
}
