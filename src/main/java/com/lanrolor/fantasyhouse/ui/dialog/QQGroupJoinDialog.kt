/*
 * Shows a dialog that invites the user to join a QQ group whose number and join key come from
 * preferences. initViews fills the message and wires the buttons once the view exists, because the
 * binding reads the inflated layout. Tapping join tries joinQQGroup with the key; if that fails,
 * it copies the group number to the clipboard and toasts it. onStart then styles the window: half
 * dim, transparent background, fixed size and centred.
 */
package com.lanrolor.fantasyhouse.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseDialogFragment
import com.lanrolor.fantasyhouse.databinding.DialogQqGroupJoinBinding
import com.lanrolor.fantasyhouse.utils.dp
import com.aldenex.common.help.getCompatColor
import com.lanrolor.fantasyhouse.utils.getCompatColor
import com.lanrolor.fantasyhouse.utils.getPrefString
import com.aldenex.common.help.getPrefString
import com.lanrolor.fantasyhouse.utils.joinQQGroup
import com.lanrolor.fantasyhouse.utils.putTextIntoClip
import com.lanrolor.fantasyhouse.utils.toast
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBindingFragment

class QQGroupJoinDialog : BaseDialogFragment() {
    private val binding by viewBindingFragment(DialogQqGroupJoinBinding::bind)

    private fun initViews() {
        // The elvis fallback turns a null preference into an empty string, so the message and
        // clipboard calls always get a non-null value.
        val qqGroupNum = getPrefString("qq_group_number", "") ?: ""
        val qqGroupKey = getPrefString("qq_group_key", "") ?: ""
        binding.tvMsg.text = getString(R.string.join_qq_group_dialog_msg, qqGroupNum)

        binding.tvJoinQqGroup.setOnClickListener {
            val context = requireContext()
            val result = context.joinQQGroup(qqGroupKey)
            // joinQQGroup reports false when the join attempt fails, and only then does the copy
            // fallback run.
            if (!result) {
                // Fall back to copying the group number so the user can join manually
                val copyResult = requireContext().putTextIntoClip(qqGroupNum);
                // The toast shows only when copying succeeded, so a failed copy gives no feedback.
                if (copyResult) {
                    val msg = getString(R.string.join_qq_group_failed_toast, qqGroupNum)
                    toast(msg)
                }
            }
            // Every tap on join dismisses, whatever the outcome; the state-loss variant avoids a
            // crash if state was already saved.
            dismissAllowingStateLoss()
        }

        binding.ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding delegate binds to this view, so the layout must match
        // DialogQqGroupJoinBinding.
        return inflater.inflate(R.layout.dialog_qq_group_join, container, false)
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // Window attributes are set in onStart because the dialog window exists by then.
        dialog?.let { dialog ->
            dialog.window?.attributes?.apply {
                dimAmount = 0.5f
            }
            dialog.window?.setBackgroundDrawableResource(R.color.transparent)
            dialog.window?.setBackgroundDrawable(
                ColorDrawable(
                    getCompatColor(
                        R.color.transparent
                    )
                )
            )
            // Fixed size in dp, converted to pixels by the dp extension.
            dialog.window?.setLayout(312.dp, 186.dp)

            dialog.window?.attributes?.apply {
                gravity = Gravity.CENTER
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundResource(R.color.transparent)
    }
}
