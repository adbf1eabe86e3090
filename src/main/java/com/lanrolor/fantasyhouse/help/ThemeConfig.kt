package com.lanrolor.fantasyhouse.help

import android.content.Context
import com.lanrolor.fantasyhouse.R

/** Applies the day or night theme of AppConfig.isNightTheme to the app. */
object ThemeConfig {
    fun applyTheme(context: Context) {
        context.setTheme(if (AppConfig.isNightTheme) R.style.AppTheme_Night else R.style.AppTheme)
    }
}
