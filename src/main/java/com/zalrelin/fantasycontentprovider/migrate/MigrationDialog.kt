/*
 * Shows a full-screen, borderless confirm dialog with a title, scrollable content and cancel and
 * commit buttons, all from one layout. Views are looked up once at construction, so the setters
 * only change text and click listeners. The back key is consumed while notCanceled is true. show()
 * and dismiss() swallow any exception.
 */
package com.zalrelin.fantasycontentprovider.migrate

import android.app.Dialog
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.zalrelin.fantasycontentprovider.R
import com.zalrelin.fantasycontentprovider.utils.UiUtils

class MigrationDialog(context: Context) : Dialog(context) {
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var cancelView: TextView? = null
    private var commitView: TextView? = null

    companion object {
        private const val TAG = "MigrationDialog"
    }

    /**
     * 是否不给取消
     */
    private var notCanceled = true

    init {
        // Outside touches never dismiss; with the back key handling below, the buttons are the
        // only way to close it.
        setCanceledOnTouchOutside(false)
        initViews()
    }

    private fun initViews() {
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_app_books_migration)
        commitView = findViewById(R.id.tv_commit)
        cancelView = findViewById(R.id.tv_cancel)
        titleView = findViewById(R.id.tv_title)
        contentView = findViewById(R.id.tv_content)
        contentView?.movementMethod = ScrollingMovementMethod.getInstance()

        // The transparent background lets the layout draw its own panel inside the full-screen
        // window.
        window!!.setBackgroundDrawableResource(R.color.transparent)
    }

    /**
     * 取消对话框
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (throwable: Throwable) {
            // Ignore
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Applied once the dialog is attached, so the window fills the screen whatever size the
        // theme gives it.
        val attributes = window!!.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.gravity = Gravity.CENTER
        onWindowAttributesChanged(attributes)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes the back key while notCanceled is true; otherwise the default handling cancels
        // the dialog.
        return if (keyCode == KeyEvent.KEYCODE_BACK && notCanceled) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * 添加点击监听
     */
    fun setCancelClickListener(listener: View.OnClickListener?) {
        // Replaces any earlier listener; if the layout lacks the id, the view is null and the call
        // does nothing.
        cancelView?.setOnClickListener(listener)
    }

    fun setCancelText(text: String?) {
        cancelView?.text = text
    }

    /**
     * 添加点击监听
     */
    fun setCommitClickListener(listener: View.OnClickListener?) {
        commitView?.setOnClickListener(listener)
    }

    /**
     * 设置确认按钮文本
     */
    fun setCommitText(text: String?) {
        commitView?.text = text
    }

    /**
     * 设置内容文本
     */
    fun setContent(content: CharSequence?) {
        // Content goes through UiUtils.textHtmlFormat instead of being set as plain text.
        contentView?.let { UiUtils.textHtmlFormat(it, content) }
    }

    fun setNotCanceled(isNotCanceled: Boolean) {
        notCanceled = isNotCanceled
    }

    /**
     * 设置标题文本
     */
    override fun setTitle(resid: Int) {
        if (titleView != null) {
            titleView!!.setText(resid)
        }
    }

    /**
     * 展示对话框
     */
    override fun show() {
        try {
            // Any exception from showing is swallowed, so the caller gets no failure signal;
            // AppMigrationManager still counts the dialog as shown.
            super.show()
        } catch (throwable: Throwable) {
            // Ignore
        }
    }

    /**
     * 设置标题文本
     */
    override fun setTitle(text: CharSequence?) {
        // A null title is ignored, so the current title stays.
        if (titleView != null && text != null) {
            UiUtils.textHtmlFormat(titleView!!, text)
        }
    }

}
