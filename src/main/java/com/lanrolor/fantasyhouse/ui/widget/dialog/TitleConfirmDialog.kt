/*
 * A titled confirm dialog built on SSBaseTitleConfirmDialog. show passes the title and body
 * through fragment arguments, and onCreate inflates the body layout and sets the title. The base's
 * confirm and cancel hooks forward to lambdas registered through the listen methods.
 */
package com.lanrolor.fantasyhouse.ui.widget.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.lanrolor.fantasyhouse.R

open class TitleConfirmDialog : SSBaseTitleConfirmDialog() {

    /**
     * Held only in fields, not in arguments; null means the matching hook does nothing.
     */
    private var confirm: (() -> Unit)? = null
    private var cancel: (() -> Unit)? = null

    companion object {

        fun show(
            fragmentManager: FragmentManager,
            title: String,
            context: String,
        ): TitleConfirmDialog {
            val newInstance = TitleConfirmDialog()
            Bundle().apply {
                putString("content", context)
                putString("title", title)
            }.let {
                newInstance.arguments = it
            }
            newInstance.show(fragmentManager, "titleConfirmDialog")
            return newInstance
        }
    }

    override fun confirm() {
        confirm?.invoke()
    }

    override fun cancel() {
        cancel?.invoke()
    }

    /**
     * Returns this so listeners can be chained onto the result of show.
     */
    fun listenCancel(cancel: () -> Unit): TitleConfirmDialog {
        this.cancel = cancel
        return this
    }

    fun listenConfirm(confirm: () -> Unit): TitleConfirmDialog {
        this.confirm = confirm
        return this
    }

    @SuppressLint("InflateParams")
    override fun onCreate(view: View, savedInstanceState: Bundle?) {
        super.onCreate(view, savedInstanceState)
        // Inflated with no parent; the view is handed to setContentView below.
        val contentView = layoutInflater.inflate(R.layout.dialog_title_confirm, null, false)
        arguments?.getString("content")?.let {
            contentView.findViewById<TextView>(R.id.tv_content)?.apply {
                text = it
            }
        }
        setContentView(contentView)
        // A missing title becomes an empty string.
        setTitle(arguments?.getString("title") ?: "")
    }


}
