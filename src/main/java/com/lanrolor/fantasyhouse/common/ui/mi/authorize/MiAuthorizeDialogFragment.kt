/*
 * Shows a full-screen, transparent dialog that the user can leave only through its cancel button.
 * onStart turns off dismissal by the back key and by outside touches. The button posts
 * cancelCallback to the main thread and then dismisses. show and dismiss swallow any Throwable, so
 * a call in a state the FragmentManager rejects does nothing instead of crashing.
 */
package com.lanrolor.fantasyhouse.common.ui.mi.authorize

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.utils.UIUtils

/**
 * 描述：小米设备授权提示弹窗，屏蔽返回键与外部点击
 *
 */
class MiAuthorizeDialogFragment : DialogFragment() {

    companion object {
        private const val TAG = "MiAuthorizeDialog"
    }

    var cancelCallback: ((view: View) -> Unit)? = null

    private val handler = Handler(Looper.getMainLooper())
    private var tvCancel: TextView? = null

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (ignore: Throwable) {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.dialog_mi_authorize, container, false)
        rootView.findViewById<TextView>(R.id.tv_cancel).apply {
            setOnClickListener {
                // Posted, so the callback runs after this click handler, including dismiss, has
                // returned; it receives the clicked view.
                handler.post {
                    cancelCallback?.invoke(it)
                }
                dismiss()
            }
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // The dialog and its window can be null, so each setup step is guarded.
        val dialog = dialog
        if (dialog != null) {
            UIUtils.setWindowStatusBarColor(dialog, R.color.transparent)
            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawableResource(R.color.transparent)
                // The window fills the screen, so the layout covers the activity behind it.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            }
            dialog.setCanceledOnTouchOutside(false)
            // Returning true consumes the key, so only the back key is swallowed and other keys
            // pass on as usual.
            dialog.setOnKeyListener { _, keyCode, _ ->
                // 屏蔽返回键
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (ignore: Throwable) {

        }
    }
}
