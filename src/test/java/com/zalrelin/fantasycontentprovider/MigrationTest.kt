package com.zalrelin.fantasycontentprovider

import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import com.zalrelin.fantasycontentprovider.content.provider.MigrationContentCollector
import com.zalrelin.fantasycontentprovider.content.provider.MigrationContentCollectorProxy
import com.zalrelin.fantasycontentprovider.content.provider.MigrationContentProvider
import com.zalrelin.fantasycontentprovider.migrate.AppMigrationManager
import com.zalrelin.fantasycontentprovider.migrate.MigrationDialog
import com.zalrelin.fantasyhttpwrap.Backend
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.extend.sdk.FantasyMigrationSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog

/** J32: the provider hands the collector's JSON out; AppMigrationManager imports it from the old app. */
@RunWith(RobolectricTestRunner::class)
class MigrationTest {
    /**
     * A getter, so each use reads the Robolectric application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val old = "com.lanrolor.oldreader"
    private val json = """{"books":[{"bookUrl":"http://old.example/1","name":"星河旅人","author":"林一"}]}"""

    @Before
    fun setUp() {
        System.setProperty("stubs.migrationState", "0")
        System.setProperty("stubs.migrationOldPackage", old)
        // Whatever the provider serves comes from this collector's getAppData.
        MigrationContentCollectorProxy.setMigrationContentCollector(object : MigrationContentCollector {
            override fun getAppData() = json
        })
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Installed and given a launcher activity, so the old app can be found and opened.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = old })
        shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = old; name = "$old.Main" }
        })
    }

    @After
    fun tearDown() {
        System.clearProperty("stubs.migrationState")
        System.clearProperty("stubs.migrationOldPackage")
    }

    @Test
    fun providerHandsTheCollectorsJsonToAReader() {
        // The authority is the package name plus ".ft.migrationProvider", the same pattern used
        // for the old package below.
        Robolectric.setupContentProvider(MigrationContentProvider::class.java, "${app.packageName}.ft.migrationProvider")
        val uri = Uri.parse("content://${app.packageName}.ft.migrationProvider/app_data")
        // The app_data path returns exactly the collector's text as a stream.
        assertEquals(json, app.contentResolver.openInputStream(uri)!!.use { it.reader().readText() })
    }

    /** The old app's export: the same provider under the old package. */
    private fun oldAppExports() {
        val provider = MigrationContentProvider()
        // A context wrapper reporting the old package name serves as the provider's context, under
        // the old package's authority.
        provider.attachInfo(object : ContextWrapper(app) { override fun getPackageName() = old },
            ProviderInfo().apply { authority = "$old.ft.migrationProvider" })
        ShadowContentResolver.registerProviderInternal("$old.ft.migrationProvider", provider)
    }

    @Test
    fun importsTheOldAppsData() {
        oldAppExports()
        // as the app joins it: FantasyMigrationSdk starts the import, its callback fills the shelf
        Backend.connector()
        FantasyMigrationSdk(app).init()
        MigrationContentCollectorProxy.setMigrationContentCollector(object : MigrationContentCollector {
            override fun getAppData() = json
        })
        // Polls until the book row appears in the app's database; then checks the name carried
        // over and that the manager reports migration finished.
        Backend.await("imported shelf") { App.db.bookDao.getBook("http://old.example/1") != null }
        assertEquals("星河旅人", App.db.bookDao.getBook("http://old.example/1")!!.name)
        assertTrue(AppMigrationManager(app).isMigrationFinish())
    }

    @Test
    fun dialogOpensTheOldAppWhenItCannotBeReadThenItsExportIsImported() {
        Backend.connector()
        var imported: String? = null
        // The callback receives the imported JSON text; imported stays null until it fires.
        AppMigrationManager(app).apply {
            callback = object : AppMigrationManager.Callback { override fun onMigrationSucceed(migrateJsonData: String?) { imported = migrateJsonData } }
        }.start()
        org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup() // the dialog needs a screen
        Backend.await("migration dialog") { ShadowDialog.getLatestDialog() is MigrationDialog }
        // Confirming the dialog starts the old app's launcher activity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_commit).performClick()
        assertEquals(ComponentName(old, "$old.Main"), shadowOf(app).nextStartedActivity.component)
        oldAppExports() // opened, the old app has its export: the query tried again reads it
        // The old provider is registered only after the click, so the import that now arrives
        // comes from a query made after opening the old app.
        Backend.await("import") { imported != null }
        assertEquals(json, imported)
    }
}
