/*
 * A dialog that lists one folder at a time and reports the absolute path of a chosen file. show
 * puts the request code, title and start folder into the arguments, and onViewCreated sets dir
 * from them. list then rebuilds the rows: a folder row changes dir and calls list again, while a
 * file row dismisses the dialog and calls back.
 */
package com.lanrolor.fantasyhouse.ui.filepicker

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lanrolor.fantasyhouse.R
import java.io.File

/**
 * The app's own file picker: browses the device's folders (from [show]'s initPath, else the device
 * storage; ".." goes up) and hands the chosen file's path to the [CallBack] that shows it (the
 * parent fragment, else the activity).
 */
class FilePickerDialog : DialogFragment() {

    interface CallBack {
        /**
         * The empty default body lets an implementer leave this method out.
         */
        fun onFilePicked(requestCode: Int, currentPath: String) {}
    }

    companion object {
        fun show(manager: FragmentManager, requestCode: Int, title: String? = null, initPath: String? = null) =
            FilePickerDialog().apply {
                arguments = bundleOf("requestCode" to requestCode, "title" to title, "initPath" to initPath)
            }.show(manager, "FilePickerDialog")
    }

    private lateinit var dir: File

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_file_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_title).text = arguments?.getString("title") ?: getString(R.string.file_picker_title)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismissAllowingStateLoss() }
        // Without an initPath, browsing starts at external storage.
        dir = File(arguments?.getString("initPath") ?: Environment.getExternalStorageDirectory().absolutePath)
        list()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** The folder's entries: ".." first, then folders ("name/"), then files, each by name. */
    private fun list() {
        val view = requireView()
        view.findViewById<TextView>(R.id.tv_path).text = dir.absolutePath
        val rows = view.findViewById<LinearLayout>(R.id.ll_files)
        rows.removeAllViews()
        // listFiles gives null when the folder cannot be read, which leaves an empty list and
        // shows the empty row. Hidden entries are dropped, and since false sorts before true,
        // folders come before files.
        val entries = dir.listFiles()?.filter { !it.isHidden }
            ?.sortedWith(compareBy<File>({ !it.isDirectory }, { it.name })).orEmpty()
        // This row is only added when a parent exists, so the filesystem root has no ".." entry.
        if (dir.parentFile != null) rows.addView(row("..") { dir.parentFile?.let { dir = it; list() } })
        if (entries.isEmpty()) rows.addView(row(getString(R.string.file_picker_empty), null))
        entries.forEach { file ->
            rows.addView(row(if (file.isDirectory) file.name + "/" else file.name) {
                if (file.isDirectory) {
                    dir = file
                    list()
                } else {
                    // The receiver is found before dismissing. If neither the parent fragment nor
                    // the activity implements CallBack, the pick is dropped silently.
                    val callBack = parentFragment as? CallBack ?: activity as? CallBack
                    dismissAllowingStateLoss()
                    callBack?.onFilePicked(requireArguments().getInt("requestCode"), file.absolutePath)
                }
            })
        }
    }

    /**
     * A null click leaves the row without a listener, as for the empty-folder message.
     */
    private fun row(text: String, click: (() -> Unit)?) = TextView(requireContext(), null, 0, R.style.MenuRow).apply {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A minimum height of 40dp, converted to pixels with the display density.
        minHeight = (40 * resources.displayMetrics.density).toInt()
        this.text = text
        click?.let { c -> setOnClickListener { c() } }
    }
}
