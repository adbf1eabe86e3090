package com.lanrolor.fantasyhouse.extend.update

import android.content.Context
import com.lanrolor.fantasyhouse.extend.sdk.AppUpgradeSdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

/** Something the app refreshes at its start. */
interface Updater {
    suspend fun update()
}

/** Runs each updater in turn off the main thread; a failing one does not stop the others. */
object UpdateManager {
    fun launch(updaters: List<Updater>) = GlobalScope.launch(Dispatchers.IO) {
        updaters.forEach { runCatching { it.update() } }
    }
}

/**
 * Installs the script that tidies the m.sm.cn ranking page (the discover tab injects it) from the
 * assets into the app's files, where ThirdWebsiteViewModel reads it.
 */
class SmClearJsUpdater(private val context: Context) : Updater {
    companion object {
        fun file(context: Context) = File(context.filesDir, "sm_clear.js")
    }

    override suspend fun update() {
        val text = context.assets.open("js/sm_clear.js").use { it.readBytes() }
        file(context).writeBytes(text)
    }
}

/** Starts the app-upgrade check at the app's start. */
object UpdateManagerWrapper {
    fun launcher(context: Context) {
        runCatching { AppUpgradeSdk.upgrade() }
    }
}
