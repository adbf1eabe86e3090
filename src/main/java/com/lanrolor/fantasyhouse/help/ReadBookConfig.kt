package com.lanrolor.fantasyhouse.help

import com.aldenex.common.help.getPrefInt
import com.aldenex.common.help.putPrefInt
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R

/** The reader's page style; the background follows the day or night theme. */
object ReadBookConfig {
    var bgColor = R.color.day_bg
        private set

    fun upBg() {
        bgColor = if (AppConfig.isNightTheme) R.color.night_bg else R.color.day_bg
    }

    /** The reading style kept in preferences: font size (sp), line spacing (0 S, 1 M, 2 B), page flip, background. */
    val durConfig = Config()

    class Config {
        private fun get(key: String, def: Int) = App.INSTANCE.getPrefInt(key, def)
        private fun put(key: String, value: Int) = App.INSTANCE.putPrefInt(key, value)

        var textSize: Int get() = get("read_text_size", 18); set(v) = put("read_text_size", v.coerceIn(12, 36))
        var lineSpacing: Int get() = get("read_line_spacing", 1); set(v) = put("read_line_spacing", v)
        var pageAnim: Int get() = get("read_page_anim", 0); set(v) = put("read_page_anim", v)
        var bgIndex: Int get() = get("read_bg_index", 0); set(v) = put("read_bg_index", v.coerceIn(0, bgColors.lastIndex))

        val lineSpacingMultiplier get() = floatArrayOf(1.2f, 1.5f, 1.8f)[lineSpacing.coerceIn(0, 2)]

        /** The page background, "#RRGGBB" (the night theme's own in night mode). */
        fun curBgStr(): String = if (AppConfig.isNightTheme) "#1C1C1E" else bgColors[bgIndex.coerceIn(0, bgColors.lastIndex)]
    }

    val bgColors = listOf("#FFFFFF", "#F5EFDC", "#E3EDCD", "#DCE2F1", "#F0E0E0")
}
