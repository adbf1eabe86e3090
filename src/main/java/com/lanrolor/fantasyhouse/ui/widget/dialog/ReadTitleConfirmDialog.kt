/*
 * A confirm dialog whose body text can be rendered as HTML and whose confirm and cancel labels can
 * be replaced. show packs everything into fragment arguments. The title and content keys match the
 * ones the parent reads, and onViewCreated applies the body, with optional HTML, and the labels
 * from the same arguments.
 */
package com.lanrolor.fantasyhouse.ui.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.utils.textHtmlFormat

class ReadTitleConfirmDialog : TitleConfirmDialog() {
    companion object {
        const val KEY_HTML_FORMAT = "htmlFormat"
        const val KEY_TITLE = "title"
        const val KEY_CONTENT = "content"
        const val KEY_CONFIRM_TEXT = "confirmText"
        const val KEY_CANCEL_TEXT = "cancelText"

        /**
         * The context parameter carries the body text, stored under KEY_CONTENT.
         */
        fun show(
            fragmentManager: FragmentManager,
            title: String,
            context: String,
            htmlFormat: Boolean = false,
            confirmText: String? = null,
            cancelText: String? = null
        ): ReadTitleConfirmDialog {
            val newInstance = ReadTitleConfirmDialog()
            Bundle().apply {
                putString(KEY_TITLE, title)
                putString(KEY_CONTENT, context)
                putBoolean(KEY_HTML_FORMAT, htmlFormat)
                // Labels are stored only when given, so a null leaves the layout's own label text.
                confirmText?.let {
                    putString(KEY_CONFIRM_TEXT, confirmText)
                }
                cancelText?.let {
                    putString(KEY_CANCEL_TEXT, cancelText)
                }
            }.let {
                newInstance.arguments = it
            }
            // Arguments are set before show so the dialog can read them when its views are built.
            newInstance.show(fragmentManager, "ReadTitleConfirmDialog")
            return newInstance
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            getString(KEY_CONTENT)?.let {
                view.findViewById<TextView>(R.id.tv_content)?.let { tvContent ->
                    if (getBoolean(KEY_HTML_FORMAT)) {
                        tvContent.textHtmlFormat(it)
                    } else {
                        tvContent.text = it
                    }
                }
            }
        }
        arguments?.getString(KEY_CONFIRM_TEXT)?.let {
            view.findViewById<TextView>(R.id.tv_confirm)?.text = it
        }
        arguments?.getString(KEY_CANCEL_TEXT)?.let {
            view.findViewById<TextView>(R.id.tv_cancel)?.text = it
        }
    }

}
