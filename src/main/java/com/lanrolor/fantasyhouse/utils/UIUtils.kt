/*
 * Holds stateless UI helpers that pick a menu tint from a theme, tint the toolbar overflow icon,
 * colour a dialog's status and navigation bars, and render possibly-HTML text into a TextView.
 */
package com.lanrolor.fantasyhouse.utils

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.text.Html
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.lanrolor.fantasyhouse.R
import com.aldenex.common.help.getCompatColor
import com.lanrolor.fantasyhouse.constant.Theme
import com.lanrolor.fantasyhouse.lib.theme.getPrimaryTextColor

object UIUtils {
    /**
     * 根据主题来获取menu的色彩
     */
    fun getMenuColor(
        context: Context,
        theme: Theme = Theme.Auto,
        metaColor: Boolean = false
    ): Int {
        // metaColor wins over theme, and Theme.Auto or any theme other than Dark or Light falls
        // back to getPrimaryTextColor.
        return when {
            metaColor -> context.getCompatColor(R.color.primaryText)
            else -> when (theme) {
                Theme.Dark -> context.getCompatColor(R.color.md_white_1000)
                Theme.Light -> context.getCompatColor(R.color.md_black_1000)
                else -> context.getPrimaryTextColor()
            }
        }
    }

    /**
     * Toolbar更多菜单图标自定义颜色
     */
    fun setToolbarMoreIconCustomColor(toolbar: Toolbar?, color: Int? = null) {
        toolbar ?: return
        val icon = ContextCompat.getDrawable(toolbar.context, R.drawable.ic_bookshelf_more)
        // On API levels below 23, or when the drawable is missing, the toolbar keeps its current
        // overflow icon; a null color sets the icon untinted.
        if (icon != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (color != null) {
                // SRC_ATOP paints the colour over the icon's opaque pixels, so its shape is kept.
                icon.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
            toolbar.overflowIcon = icon
        }
    }

    /**
     * 自定义dialog的状态栏和导航栏颜色
     */
    fun setWindowStatusBarColor(dialog: Dialog, color: Int) {
        try {
            val window = dialog.window
            // The flag lets the window draw the system bar backgrounds so the colours below take
            // effect; a dialog without a window throws here, and the error is only printed.
            window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // color is a colour resource id and is resolved through resources here, not used as a
            // raw ARGB value.
            window.statusBarColor = dialog.context.resources.getColor(color)
            window.navigationBarColor = dialog.context.resources.getColor(color)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun textViewHtmlFormat(tvText: TextView, text: CharSequence?) {
        // Null or blank text is set as it is, without HTML parsing.
        if (text.isNullOrBlank()) {
            tvText.text = text
        } else {
            val htmlText = text.toString()
            // FROM_HTML_MODE_LEGACY on API 24 and up gives the same parsing as the one-argument
            // fromHtml used on older levels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvText.text = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
            } else {
                tvText.text = Html.fromHtml(htmlText)
            }
        }
    }
}
