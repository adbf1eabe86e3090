package com.lanrolor.fantasyhouse.ui.book

import android.content.Context
import android.content.SharedPreferences

/** Covers chosen on the device, by "name_author". */
object InitCover {
    fun getSp(context: Context): SharedPreferences = context.getSharedPreferences("init_cover", Context.MODE_PRIVATE)
}
