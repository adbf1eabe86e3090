package com.lanrolor.fantasyhouse.help

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.jalvabex.baselib.utils.LogUtils

object IntentHelp {
    /** Hands [url] to the system's browser (another app); nothing happens when none takes it. */
    fun toSystemBrowser(context: Context, url: String) {
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }.onFailure { LogUtils.w("IntentHelp", "no browser for $url: $it") }
    }
}
