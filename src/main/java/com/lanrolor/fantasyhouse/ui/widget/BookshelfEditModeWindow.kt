/*
 * Shows edit-mode bars as views added straight into the activity's content FrameLayout and pinned
 * to its top or bottom edge. Each bar is inflated once and can be shown and hidden repeatedly;
 * subclasses wire its buttons to a callback.
 */
package com.lanrolor.fantasyhouse.ui.widget

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lanrolor.fantasyhouse.R

/** A bar of the shelf's edit mode, laid over the screen's content at the top or the bottom. */
abstract class BookshelfEditModeWindow(private val activity: Activity, layout: Int, private val gravity: Int) {
    protected val view: View = activity.layoutInflater.inflate(layout, null)

    fun show() {
        // Adding a view that already has a parent throws, so a second show does nothing.
        if (view.parent != null) return
        // Full width and its own height, with the constructor's gravity placing it on the content
        // layer.
        activity.findViewById<FrameLayout>(android.R.id.content).addView(
            view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity)
        )
    }

    /**
     * When the bar is not shown, the cast yields null and nothing happens, so this may be called
     * repeatedly.
     */
    fun hide() {
        (view.parent as? FrameLayout)?.removeView(view)
    }
}

/** The top bar: cancel leaves the edit mode. */
class BookshelfTopEditModeWindow(activity: Activity, callback: Callback) :
    BookshelfEditModeWindow(activity, R.layout.window_bookshelf_edit_top, Gravity.TOP) {

    interface Callback {
        fun cancel()
    }

    init {
        view.findViewById<View>(R.id.tv_edit_cancel).setOnClickListener {
            // The bar hides itself before the callback, so the callback need not hide it.
            hide()
            callback.cancel()
        }
    }
}

/** The bottom bar: select all, delete, move to a group. */
class BookshelfBottomEditModeWindow(activity: Activity, callback: Callback) :
    BookshelfEditModeWindow(activity, R.layout.window_bookshelf_edit_bottom, Gravity.BOTTOM) {

    interface Callback {
        fun selectedAll()
        fun del()
        fun category()
    }

    init {
        view.findViewById<View>(R.id.tv_select_all).setOnClickListener { callback.selectedAll() }
        view.findViewById<View>(R.id.tv_delete).setOnClickListener { callback.del() }
        view.findViewById<View>(R.id.tv_category).setOnClickListener { callback.category() }
    }

    fun upSelectedAll(selectedAll: Boolean) {
        // The text flips between the two labels; the bar keeps no state, so the caller passes the
        // current selection.
        view.findViewById<TextView>(R.id.tv_select_all)
            .setText(if (selectedAll) R.string.cancel_select_all else R.string.select_all)
    }
}
