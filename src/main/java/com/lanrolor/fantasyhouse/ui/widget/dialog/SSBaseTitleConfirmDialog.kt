/*
 * A DialogFragment base that inflates a shared title, content and buttons layout and lets
 * subclasses fill it. onViewCreated stores the root, wires both buttons, then runs the onCreate
 * hook, where subclasses call setContentView and setTitle.
 */
package com.lanrolor.fantasyhouse.ui.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lanrolor.fantasyhouse.R

/**
 * A titled dialog with cancel and confirm buttons around the content a subclass sets in [onCreate];
 * either button closes it after calling [cancel] / [confirm].
 */
abstract class SSBaseTitleConfirmDialog : DialogFragment() {

    /**
     * Set in onViewCreated; setContentView and setTitle throw before then.
     */
    private lateinit var root: View

    abstract fun confirm()

    abstract fun cancel()

    open fun onCreate(view: View, savedInstanceState: Bundle?) {}

    /**
     * Replaces rather than appends: any earlier content is removed first.
     */
    fun setContentView(view: View) = root.requireViewById<FrameLayout>(R.id.fl_content).run {
        removeAllViews()
        addView(view)
    }

    fun setTitle(title: String) {
        root.requireViewById<TextView>(R.id.tv_title).text = title
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_ss_base_title_confirm, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        root = view
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { cancel(); dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener { confirm(); dismissAllowingStateLoss() }
        // Runs last so that root and the button listeners are already in place for the subclass.
        onCreate(view, savedInstanceState)
    }
}
