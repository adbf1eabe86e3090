package com.lanrolor.fantasyhouse.ui.main.discover

import android.app.Application
import android.content.Context
import com.lanrolor.fantasyhouse.base.BaseViewModel
import com.lanrolor.fantasyhouse.extend.update.SmClearJsUpdater

/** The discover page's script, as SmClearJsUpdater installed it; null before that. */
class ThirdWebsiteViewModel(application: Application) : BaseViewModel(application) {
    fun getJs(context: Context): String? = SmClearJsUpdater.file(context).takeIf { it.exists() }?.readText()
}
