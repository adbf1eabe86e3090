/*
 * A horizontal row of text tags. Selecting one, by a tap or by setSelectedPosition, recolors every
 * tag, scrolls to the chosen one and tells the listener its view and position.
 */
package com.lanrolor.fantasyhouse.ui.book.toplist

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanrolor.fantasyhouse.R

/** A row of tag names scrolling sideways; the selected one is highlighted and told to the listener. */
class TagPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    /**
     * This row is the scroll view's single child, and every tag is one of its TextView children.
     */
    private val row = LinearLayout(context).also { addView(it) }
    private var listener: ((View, Int) -> Unit)? = null

    fun setData(names: List<String>) {
        row.removeAllViews()
        names.forEachIndexed { i, name ->
            row.addView(TextView(context).apply {
                text = name
                setPadding(32, 16, 32, 16)
                setOnClickListener { setSelectedPosition(i) }
            })
        }
    }

    fun setOnSelectedListener(listener: (View, Int) -> Unit) {
        this.listener = listener
    }

    fun setSelectedPosition(position: Int) {
        // A position with no tag does nothing and does not call the listener.
        val selected = row.getChildAt(position) ?: return
        for (i in 0 until row.childCount) (row.getChildAt(i) as TextView).setTextColor(
            ContextCompat.getColor(context, if (i == position) R.color.theme_blue else R.color.primaryText)
        )
        // Scrolls toward putting the chosen tag's left edge at the view's left.
        smoothScrollTo(selected.left, 0)
        listener?.invoke(selected, position)
    }
}
