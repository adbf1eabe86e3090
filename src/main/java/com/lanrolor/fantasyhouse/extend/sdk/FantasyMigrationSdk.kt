package com.lanrolor.fantasyhouse.extend.sdk

import android.content.Context
import com.zalrelin.fantasycontentprovider.content.provider.MigrationContentCollector
import com.zalrelin.fantasycontentprovider.content.provider.MigrationContentCollectorProxy
import com.zalrelin.fantasycontentprovider.migrate.AppMigrationManager
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.common.model.mapping.MigrationData
import com.lanrolor.fantasyhouse.utils.AdFreeManager
import com.lanrolor.fantasyhouse.utils.GSON

class FantasyMigrationSdk(context: Context) : BaseSdk(context) {

    companion object {

        private const val TAG = "FantasyMigrationSdk"

        /** The import started at init; MainActivity resumes it (after the old app was opened) and ends it. */
        var migration: AppMigrationManager? = null

    }

    override val name: String
        get() = "饭团迁移"

    override val description: String
        get() = "跨包迁移APP数据"

    override val version: String
        get() = AppMigrationManager.getSdkVersion()

    override fun init() {
        AppMigrationManager.setDebug(false)
        // Only registers a collector; no data is gathered during init.
        MigrationContentCollectorProxy.setMigrationContentCollector(object :
            MigrationContentCollector {
            // Built on each call, so the JSON reflects the database at collection time, not at
            // init.
            override fun getAppData(): String {
                return buildMigrationJson()
            }
        })
        // Imports the shelf of the old app that the backend's migration config names (once).
        migration = AppMigrationManager(context).apply { callback = object : AppMigrationManager.Callback {
            override fun onMigrationSucceed(migrateJsonData: String?) = importShelf(migrateJsonData) } }
        migration?.start()
    }

    /** The old app's shelf books join this app's shelf (its ad-free time does not: only rewards give that). */
    private fun importShelf(json: String?) {
        val books = runCatching { GSON.fromJson(json, MigrationData::class.java)?.books }.getOrNull() ?: return
        App.db.bookDao.insert(*books.onEach { it.isHide = false }.toTypedArray())
    }

    /**
     * Bundles the shelf books, the offline ad-free deadline and whether any book source row exists
     * into one JSON string.
     */
    private fun buildMigrationJson(): String {
        val bookList = App.db.bookDao.allInBookshelf()
        val adFreeDeadline = AdFreeManager.offlineDeadline
        // True as soon as at least one book source is stored.
        val hasInformalSource = App.db.bookSourceDao.allCount() > 0
        val migrationData = MigrationData()
        migrationData.adFreeDeadline = adFreeDeadline
        migrationData.hasInformalSource = hasInformalSource
        migrationData.books = bookList
        return GSON.toJson(migrationData)
    }

}
