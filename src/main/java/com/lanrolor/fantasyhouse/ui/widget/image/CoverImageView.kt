package com.lanrolor.fantasyhouse.ui.widget.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.help.ImageLoader

/** A book cover: the image at [load]'s path, or the default cover when there is none. */
class CoverImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    var bookName: String? = null
        private set

    fun load(path: String?, name: String?, author: String?) {
        bookName = name
        if (path.isNullOrBlank()) setImageResource(R.mipmap.img_book)
        else ImageLoader.load(context, path).placeholder(R.mipmap.img_book).error(R.mipmap.img_book).into(this)
    }
}
