/*
 * Exposes three bookshelf values as properties backed by the app's preferences. Every get reads
 * the stored value and every set writes it at once, with no copy kept in memory.
 */
package com.lanrolor.fantasyhouse.ui.main.bookshelf

import com.aldenex.common.help.getPrefBoolean
import com.aldenex.common.help.getPrefInt
import com.aldenex.common.help.getPrefLong
import com.aldenex.common.help.putPrefBoolean
import com.aldenex.common.help.putPrefInt
import com.aldenex.common.help.putPrefLong
import com.lanrolor.fantasyhouse.App

/** The shelf's push-book state: rotation index, last fetch time, install push books fetched. */
object BookshelfPreference {
    /**
     * Each key is the property's own name; renaming a key makes reads fall back to the default.
     */
    var hasGetInstallPushBook: Boolean
        get() = App.INSTANCE.getPrefBoolean("hasGetInstallPushBook")
        set(v) = App.INSTANCE.putPrefBoolean("hasGetInstallPushBook", v)

    var showPushBookIndex: Int
        get() = App.INSTANCE.getPrefInt("showPushBookIndex")
        set(v) = App.INSTANCE.putPrefInt("showPushBookIndex", v)

    var getPushBookTime: Long
        get() = App.INSTANCE.getPrefLong("getPushBookTime")
        set(v) = App.INSTANCE.putPrefLong("getPushBookTime", v)
}
