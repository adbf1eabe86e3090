package com.lanrolor.fantasyhouse.ui.book.toplist

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/** The top list's pages, one a tag, with one page-change listener. */
class TopListViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    fun setPageChangeListener(listener: OnPageChangeListener) {
        clearOnPageChangeListeners()
        addOnPageChangeListener(listener)
    }
}
