package com.lanrolor.fantasyhouse.utils

import android.text.Html
import android.widget.TextView

object ColorUtils {
    /** A colour as "#RRGGBB" (for HTML text). */
    fun intToString(color: Int) = String.format("#%06X", 0xFFFFFF and color)
}

/** Shows [html] as formatted text. */
fun TextView.textHtmlFormat(html: String) {
    text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
}
