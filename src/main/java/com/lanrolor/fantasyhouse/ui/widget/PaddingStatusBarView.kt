/*
 * Reserves space under the status bar. onMeasure ignores the parent's measure specs and reports
 * the full screen width in pixels as its width and the context's statusBarHeight as its height.
 */
package com.lanrolor.fantasyhouse.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.aldenex.common.help.statusBarHeight

class PaddingStatusBarView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = resources.displayMetrics.widthPixels
        setMeasuredDimension(widthSize, context.statusBarHeight)
    }
}
