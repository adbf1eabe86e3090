/*
 * Each property reads or writes preferences through App.INSTANCE on every access and keeps no
 * cached copy. A change is therefore seen at the next read.
 */
package com.lanrolor.fantasyhouse.help

import android.content.SharedPreferences
import com.aldenex.common.help.getPrefBoolean
import com.aldenex.common.help.getPrefInt
import com.aldenex.common.help.putPrefBoolean
import com.aldenex.common.help.putPrefInt
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.constant.SearchEngine

/** The app's settings, kept in the default preferences. */
object AppConfig : SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * ReadBookConfig reads this flag in upBg and curBgStr to pick the night colours.
     */
    var isNightTheme: Boolean
        get() = App.INSTANCE.getPrefBoolean("isNightTheme")
        set(value) = App.INSTANCE.putPrefBoolean("isNightTheme", value)

    /** The whole-web search engine's type (SearchEngine). */
    var aboutSearchEngine: Int
        get() = App.INSTANCE.getPrefInt("aboutSearchEngine", SearchEngine.ENGINE_DEFAULT.type)
        set(value) = App.INSTANCE.putPrefInt("aboutSearchEngine", value)

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {}
}
