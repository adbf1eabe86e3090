/*
 * Fills the base dialog's content with one single-line EditText whose hint and title come from the
 * arguments Bundle. The base's confirm button passes the text to the listener set by
 * listenConfirm, and either button then dismisses through the base.
 */
package com.lanrolor.fantasyhouse.ui.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentManager

/** Asks for one line of text; confirm hands it on. */
class SSTextInputDialog : SSBaseTitleConfirmDialog() {

    companion object {
        fun show(fragmentManager: FragmentManager, title: String, hint: String) =
            SSTextInputDialog().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("hint", hint)
                }
                show(fragmentManager, "SSTextInputDialog")
            }
    }

    private var confirm: ((String) -> Unit)? = null
    private lateinit var input: EditText

    fun listenConfirm(confirm: (String) -> Unit) = apply { this.confirm = confirm }

    override fun onCreate(view: View, savedInstanceState: Bundle?) {
        input = EditText(requireContext()).apply {
            // A fixed id lets the framework save and restore the typed text with the view.
            id = com.lanrolor.fantasyhouse.R.id.et_input
            hint = arguments?.getString("hint")
            isSingleLine = true
        }
        setContentView(input)
        // A missing title shows as an empty one.
        setTitle(arguments?.getString("title") ?: "")
    }

    override fun confirm() {
        confirm?.invoke(input.text.toString())
    }

    override fun cancel() {}
}
