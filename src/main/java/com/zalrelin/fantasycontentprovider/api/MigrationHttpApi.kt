/*
 * Posts JSON requests to two migration-config endpoints and passes each outcome to the caller's
 * callback as a flag. A parsed body counts as success only when its state equals 0. The failure
 * handler always reports false. getMigrationConfig also passes the old package signature, or an
 * empty string.
 */
package com.zalrelin.fantasycontentprovider.api

import com.zalrelin.fantasycontentprovider.constants.UrlConstants
import com.zalrelin.fantasycontentprovider.mapping.MigrationConfigData
import com.zalrelin.fantasycontentprovider.mapping.MigrationConfigDataByOldPackage
import com.zalrelin.fantasycontentprovider.utils.LogUtils
import com.zalrelin.fantasyhttpwrap.FtHttpConnector
import com.zalrelin.fantasyhttpwrap.toFtResponse

object MigrationHttpApi {

    private const val API_TAG = "MigrationHttpApi"

    fun getMigrationConfig(callback: (Boolean, String) -> Unit) {
        val response = FtHttpConnector.instance.postJson(UrlConstants.DATA_MIGRATION_CONFIG)
        response.toFtResponse(MigrationConfigData::class.java, {
            // A null body gives false and an empty signature, because the safe calls make state
            // null and orEmpty turns a null signature into an empty string.
            callback(it?.state == 0, it?.oldPackageSign.orEmpty())
            LogUtils.e(API_TAG, "getMigrationConfig 请求成功 data=$it")
        }, {
            // The callback runs before the log line in both handlers.
            callback(false, "")
            LogUtils.e(API_TAG, "getMigrationConfig 请求失败 $it")
        })
    }

    fun getMigrationConfigByOldPackage(callback: (Boolean) -> Unit) {
        val response = FtHttpConnector.instance.postJson(UrlConstants.DATA_MIGRATION_CONFIG_BY_OLD_PACKAGE)
        response.toFtResponse(MigrationConfigDataByOldPackage::class.java, {
            callback(it?.state == 0)
            LogUtils.e(API_TAG, "getMigrationConfigByOldPackage 请求成功 data=$it")
        }, {
            callback(false)
            LogUtils.e(API_TAG, "getMigrationConfigByOldPackage 请求失败 $it")
        })
    }
}
