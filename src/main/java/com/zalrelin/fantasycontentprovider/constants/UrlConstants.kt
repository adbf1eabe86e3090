/*
 * Relative paths of the two migration-config endpoints that MigrationHttpApi posts to.
 */
package com.zalrelin.fantasycontentprovider.constants

object UrlConstants {
    const val DATA_MIGRATION_CONFIG = "/jalvabex/packageUpdate/getDataMigrationConfig"
    const val DATA_MIGRATION_CONFIG_BY_OLD_PACKAGE = "/jalvabex/packageUpdate/getDataMigrationConfigByOldPackage"
}
