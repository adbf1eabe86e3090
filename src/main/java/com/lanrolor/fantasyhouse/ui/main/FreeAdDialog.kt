/*
 * A DialogFragment whose dialog is an AlertDialog with one fixed message and an OK button that
 * only closes it.
 */
package com.lanrolor.fantasyhouse.ui.main

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** The wake-up "ad-free" offer (BaseRestartSplashController.showFreeAdDialog; no caller opens it yet). */
class FreeAdDialog : DialogFragment() {
    /**
     * False while no dialog exists.
     */
    val isShowing: Boolean get() = dialog?.isShowing == true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage("看视频，免广告").setPositiveButton(android.R.string.ok, null).create()
}
