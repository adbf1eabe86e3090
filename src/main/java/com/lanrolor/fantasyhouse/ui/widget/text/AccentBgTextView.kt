/*
 * A TextView whose own GradientDrawable background takes the accent color, with white text.
 */
package com.lanrolor.fantasyhouse.ui.widget.text

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.utils.dp

/** A label: white text on the accent color, corners rounded by [setRadius] (dp). */
class AccentBgTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /**
     * Kept in a field so that setRadius can change the drawable already set as the background.
     */
    private val bg = GradientDrawable().apply { setColor(ContextCompat.getColor(context, R.color.accent)) }

    init {
        background = bg
        setTextColor(Color.WHITE)
    }

    fun setRadius(radius: Int) {
        // Converts dp to pixels: at density 2, a radius of 4 becomes 8.5, truncated to 8.
        bg.cornerRadius = radius.dp.toFloat()
    }
}
