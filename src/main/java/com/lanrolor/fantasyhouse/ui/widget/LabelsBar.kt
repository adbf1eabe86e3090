/*
 * Shows a row of short text labels and reuses their views between updates. setLabels clears the
 * row and re-adds each string through addLabel. clear moves every shown view into a pool, and
 * addLabel takes views from that pool before creating new ones. The current text size is applied
 * to each label as it is added.
 */
package com.lanrolor.fantasyhouse.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.lanrolor.fantasyhouse.ui.widget.text.AccentBgTextView
import com.lanrolor.fantasyhouse.utils.dp

/**
 * LinearLayout标签栏
 */
class LabelsBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    /**
     * Views detached by clear and kept for reuse; addLabel always takes the last one first.
     */
    private val recycledViews = ArrayList<TextView>()
    private val activeViews = ArrayList<TextView>()
    private var textSize = 12f

    fun setLabels(labels: Array<String>) {
        clear()
        for (label in labels) {
            addLabel(label)
        }
    }

    fun setLabels(labels: List<String>) {
        clear()
        for (label in labels) {
            addLabel(label)
        }
    }

    fun setTextSize(textSize: Float) {
        this.textSize = textSize
    }

    fun getTextSize(): Float {
        return textSize
    }

    /**
     * For example, after three labels, setLabels with two strings moves all three views into the
     * pool, reuses two of them, and leaves one pooled.
     */
    fun addLabel(label: String) {
        val textView: TextView
        if (recycledViews.isEmpty()) {
            textView = AccentBgTextView(context, null).apply {
                setPadding(3.dp, 0, 3.dp, 0)
                setRadius(2)
            }
            textView.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, 0, 2.dp, 0)
            }
            textView.text = label
            textView.maxLines = 1
            activeViews.add(textView)
        } else {
            textView = recycledViews.last()
            activeViews.add(textView)
            recycledViews.removeAt(recycledViews.lastIndex)
        }
        // Reused views get the size here too, so setTextSize only affects labels added after it is
        // called.
        textView.textSize = textSize
        textView.text = label
        addView(textView)
    }

    fun clear() {
        recycledViews.addAll(activeViews)
        activeViews.clear()
        removeAllViews()
    }

}
