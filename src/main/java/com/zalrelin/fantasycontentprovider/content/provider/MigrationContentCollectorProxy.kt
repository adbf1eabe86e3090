/*
 * Holds one settable collector and forwards getAppData to it. Until a collector is set, it logs an
 * error and returns an empty string. The provider reads migrationContentCollector so it can refuse
 * requests before one is set.
 */
package com.zalrelin.fantasycontentprovider.content.provider

import com.zalrelin.fantasycontentprovider.utils.LogUtils

object MigrationContentCollectorProxy : MigrationContentCollector {
    private var contentCollector: MigrationContentCollector? = null

    internal val migrationContentCollector: MigrationContentCollector?
        get() = contentCollector

    fun setMigrationContentCollector(migrationContentCollector: MigrationContentCollector) {
        contentCollector = migrationContentCollector
    }

    override fun getAppData(): String =
        contentCollector?.getAppData() ?:
        kotlin.run {
            LogUtils.e("内容采集者没有设置 ContentCollector is null")
            ""
        }
}
