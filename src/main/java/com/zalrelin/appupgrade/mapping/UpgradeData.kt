package com.zalrelin.appupgrade.mapping

/**
 * The newest version the backend offers (data of getUpdateConfig). A packageName other than the
 * app's own names an app that is woken (opened) instead of downloaded when it is installed.
 */
class UpgradeData(
    val id: Long = 0,
    val versionCode: Long = 0,
    val versionName: String? = null,
    val title: String? = null,
    val content: String? = null,
    val size: String? = null,
    val time: String? = null,
    val downloadUrl: String? = null,
    val packageName: String? = null,
    val forceUpdate: Boolean = false,
)
