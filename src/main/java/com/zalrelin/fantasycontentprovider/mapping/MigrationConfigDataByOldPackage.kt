package com.zalrelin.fantasycontentprovider.mapping

/**
 * 使用原包名获取迁移信息的bean
 */
data class MigrationConfigDataByOldPackage(var state: Int = 1, var newPackageSign: String = "")
