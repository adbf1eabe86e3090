/*
 * Contract for the source of the app data string that is served for migration.
 */
package com.zalrelin.fantasycontentprovider.content.provider

interface MigrationContentCollector {

    /**
     * 获取应用数据
     */
    fun getAppData(): String
}
