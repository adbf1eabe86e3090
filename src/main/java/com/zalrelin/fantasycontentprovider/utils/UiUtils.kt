/*
 * Renders an HTML string into a TextView, doing nothing if either argument is null. API 24 and
 * later use the flag-taking fromHtml in legacy mode, and older versions use the one-argument form.
 */
package com.zalrelin.fantasycontentprovider.utils

import android.os.Build
import android.text.Html
import android.widget.TextView

object UiUtils {
    /**
     * 格式化TextView
     */
    fun textHtmlFormat(tvText: TextView?, text: CharSequence?) {
        if (tvText != null && text != null) {
            val textStr = text.toString()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvText.text = Html.fromHtml(textStr, Html.FROM_HTML_MODE_LEGACY)
            } else {
                tvText.text = Html.fromHtml(textStr)
            }
        }
    }
}
