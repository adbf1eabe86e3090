package com.lanrolor.fantasyhouse.help

import com.lanrolor.fantasyhouse.R

/** The reader's page style; the background follows the day or night theme. */
object ReadBookConfig {
    var bgColor = R.color.day_bg
        private set

    fun upBg() {
        bgColor = if (AppConfig.isNightTheme) R.color.night_bg else R.color.day_bg
    }
}
