package com.jalvabex.feedback.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.aldenex.common.help.statusBarHeight

/** A bar exactly as tall as the status bar, screen-wide, above the feedback screen's header. */
class PaddingStatusBarView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resources.displayMetrics.widthPixels, context.statusBarHeight)
    }
}
