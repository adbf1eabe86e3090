package com.lanrolor.fantasyhouse.help

import android.content.Context
import com.bumptech.glide.Glide

/** Loads an image (URL, file, resource id...) through Glide. */
object ImageLoader {
    fun load(context: Context, path: Any?) = Glide.with(context).load(path)
}
