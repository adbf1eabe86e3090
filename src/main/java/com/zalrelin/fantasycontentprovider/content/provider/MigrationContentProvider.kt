/*
 * Shares app data with other apps for migration, serving it only as a file. onCreate registers two
 * paths under an authority built from the host package name. openFile handles only the app_data
 * path: it takes the string from MigrationContentCollectorProxy, writes it through
 * MigrationFileUtils and returns a read-only descriptor to that file. The other provider
 * operations return null or zero.
 */
package com.zalrelin.fantasycontentprovider.content.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.zalrelin.fantasycontentprovider.migrate.MigrationFileUtils
import com.zalrelin.fantasycontentprovider.utils.LogUtils

/**
 * 内容提供者
 *
 * 负责提供用于迁移的App数据
 */
class MigrationContentProvider : ContentProvider() {

    companion object {
        private const val PROVIDER_TAG = "MigrationProvider"

        private const val AUTHORITY_SUFFIX = ".ft.migrationProvider"

        private const val APP_DATA_CODE = 100

        private const val BOOKS_CACHE_CODE = 101
    }

    private var uriMatcher: UriMatcher? = null

    override fun onCreate(): Boolean {
        context?.let {
            // For package com.example.app the authority becomes
            // com.example.app.ft.migrationProvider, so it follows the host app's package name.
            val providerAuthority = it.packageName + AUTHORITY_SUFFIX
            uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
            uriMatcher?.addURI(providerAuthority, "app_data", APP_DATA_CODE)
            uriMatcher?.addURI(providerAuthority, "books_cache", BOOKS_CACHE_CODE)
            return true
        }
        // This is reached only when context is null, and uriMatcher then stays null.
        return false
    }

    /**
     * 返回App数据文件
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        LogUtils.i(PROVIDER_TAG, "ThreadId=${Thread.currentThread().name} openFile uri=$uri mode=$mode")
        context?.let { context ->
            if (MigrationContentCollectorProxy.migrationContentCollector == null) {
                LogUtils.w(PROVIDER_TAG, "内容提供者的数据采集器没有初始化")
                return null
            }
            // A null matcher maps to -1, which falls to the else branch and returns null, as
            // books_cache does.
            val code = uriMatcher?.match(uri) ?: -1
            return when (code) {
                APP_DATA_CODE -> {
                    openAppDataFile(context, uri)
                }

                else -> {
                    null
                }
            }
        }

        return null
    }

    private fun openAppDataFile(context: Context, uri: Uri): ParcelFileDescriptor? {
        return try {
            val result = MigrationContentCollectorProxy.getAppData()
            LogUtils.i("getAppData jsonString=${result}")
            // The file is written on every request. The mode argument is only logged, and the
            // descriptor is always opened read-only.
            if (!MigrationFileUtils.writeFile(context, result)) return null
            ParcelFileDescriptor.open(MigrationFileUtils.getFile(context), ParcelFileDescriptor.MODE_READ_ONLY)
        } catch (e: Throwable) {
            LogUtils.e(PROVIDER_TAG, "", RuntimeException("读取AppData异常"))
            null
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
