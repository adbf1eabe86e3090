package com.zalrelin.fantasycontentprovider.mapping

/**
 * state：升级状态
 * oldPackageSign：老版本包名签名
 */
data class MigrationConfigData(var state: Int? = 1, var oldPackageSign: String? = "")
