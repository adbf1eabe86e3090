/*
 * A ConstraintLayout that intercepts every touch event while isInterceptTouchEvent is true, so its
 * children receive none; when the flag is false, ConstraintLayout's default interception applies.
 */
package com.lanrolor.fantasyhouse.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

class ReadAdContainer(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    var isInterceptTouchEvent = true;

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return isInterceptTouchEvent || super.onInterceptTouchEvent(ev)
    }

}
