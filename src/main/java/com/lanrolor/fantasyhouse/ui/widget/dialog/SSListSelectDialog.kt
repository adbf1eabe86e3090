/*
 * Builds a single-choice AlertDialog from the title, item titles, per-item icons and checked index
 * passed through the arguments Bundle. The click callback lives in a field set on the instance
 * that show returns, so it is attached as show(...).confirm { }.
 */
package com.lanrolor.fantasyhouse.ui.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** A titled single-choice list (an icon before each title); a tap confirms that position and closes. */
class SSListSelectDialog : DialogFragment() {

    /**
     * Not saved in the Bundle, so it holds only on the instance it was set on.
     */
    private var confirm: ((Int) -> Unit)? = null

    companion object {
        fun show(fm: FragmentManager, title: String, titles: Array<String>, icons: IntArray, selected: Int) =
            SSListSelectDialog().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putStringArray("titles", titles)
                    putIntArray("icons", icons)
                    putInt("selected", selected)
                }
                show(fm, "listSelectDialog")
            }
    }

    fun confirm(confirm: (Int) -> Unit) = apply { this.confirm = confirm }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Missing icons become an empty array, and each item then falls back to no icon.
        val icons = args.getIntArray("icons") ?: IntArray(0)
        val items = object : ArrayAdapter<String>(
            requireContext(), android.R.layout.simple_list_item_single_choice, args.getStringArray("titles").orEmpty()
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
                (super.getView(position, convertView, parent) as TextView).apply {
                    // A missing icon gives 0, which draws nothing; for example, three titles with
                    // two icons leave the third plain.
                    setCompoundDrawablesRelativeWithIntrinsicBounds(icons.getOrElse(position) { 0 }, 0, 0, 0)
                    // Plain pixels, not dp.
                    compoundDrawablePadding = 16
                }
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("title"))
            .setSingleChoiceItems(items, args.getInt("selected")) { _, which ->
                confirm?.invoke(which)
                // Closes after reporting, so one tap both selects and dismisses.
                dismiss()
            }
            .create()
    }
}
