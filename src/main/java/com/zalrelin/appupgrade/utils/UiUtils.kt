/*
 * Gives Java callers static access to HTML text formatting and status-bar coloring.
 */
package com.zalrelin.appupgrade.utils

import android.app.Activity
import android.widget.TextView
import androidx.core.content.ContextCompat

object UiUtils {
    @JvmStatic
    fun textHtmlFormat(textView: TextView, text: CharSequence?) =
        com.zalrelin.fantasycontentprovider.utils.UiUtils.textHtmlFormat(textView, text)

    @JvmStatic
    fun setWindowStatusBarColor(activity: Activity, colorRes: Int) {
        // ContextCompat turns the resource id into a color int, and the window takes that color.
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }
}
