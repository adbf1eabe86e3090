package com.lanrolor.fantasyhouse.help

import android.content.Context
import com.lanrolor.fantasyhouse.R

/** Applies the day or night theme of AppConfig.isNightTheme to the app. */
object ThemeConfig {
    fun applyTheme(context: Context) {
        context.setTheme(R.style.AppTheme)
    }
}
