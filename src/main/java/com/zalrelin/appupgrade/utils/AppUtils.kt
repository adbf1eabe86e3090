package com.zalrelin.appupgrade.utils

import android.content.Context
import android.content.Intent
import com.zalrelin.fantasycontentprovider.migrate.AppMigrationManager

object AppUtils {
    /** The launcher intent of an installed app, or null. */
    @JvmStatic
    fun getOpenAppIntent(context: Context, packageName: String): Intent? =
        AppMigrationManager.getOpenAppIntent(context, packageName)
}
