/*
 * Shows the books of one shelf group in a dialog that rises from the bottom of the screen. show
 * packs the group id, title and edit flag into arguments, and onFragmentCreated reads them back to
 * set the title, pick the edit state and watch that group's books in the database. Each emitted
 * list updates the count line and replaces the adapter's items. The adapter calls back into open
 * and openBookInfo. Outside edit mode, audio books open in the audio player and others in the
 * reader.
 */
package com.lanrolor.fantasyhouse.ui.main.bookshelf

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseDialogFragment
import com.lanrolor.fantasyhouse.constant.BookType
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.databinding.DialogBooksBinding
import com.lanrolor.fantasyhouse.ui.audio.AudioPlayActivity
import com.lanrolor.fantasyhouse.ui.book.info.BookInfoActivity
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookActivity
import com.lanrolor.fantasyhouse.ui.main.bookshelf.books.BaseBooksAdapter
import com.lanrolor.fantasyhouse.ui.main.bookshelf.books.BooksAdapterList
import com.lanrolor.fantasyhouse.utils.getDp
import com.lanrolor.fantasyhouse.utils.observeEvent
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBindingFragment
import org.jetbrains.anko.internals.AnkoInternals

class GroupBooksDialog : BaseDialogFragment(), BaseBooksAdapter.CallBack {

    private val binding by viewBindingFragment<DialogBooksBinding>()

    /**
     * Read from arguments in onFragmentCreated, and false when the key is missing; nothing else
     * here changes it.
     */
    private var isEditMode = false

    /**
     * Assigned in onFragmentCreated; the database observer and the "upBookToc" handler both use
     * it, so it must be set before either one delivers.
     */
    private lateinit var booksAdapter: BaseBooksAdapter<*>

    companion object {

        fun show(
            fragmentManager: FragmentManager,
            groupId: Long,
            title: String = "",
            isEditMode: Boolean = false
        ) {
            GroupBooksDialog()
                .apply {
                    // These keys must match the ones onFragmentCreated reads back.
                    arguments = Bundle().apply {
                        putLong("groupId", groupId)
                        putString("title", title)
                        putBoolean("isEditMode", isEditMode)
                    }
                }
                .show(fragmentManager, "groupBooksDialog")
        }

    }

    override fun observeLiveBus() {
        super.observeLiveBus()
        // Each String posted under "upBookToc" goes to the adapter's notification.
        observeEvent<String>("upBookToc") {
            booksAdapter.notification(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_books, container, false)
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        view.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.transparent, null))
        arguments?.let {
            isEditMode = it.getBoolean("isEditMode")
        }
        arguments?.let {
            val groupId = it.getLong("groupId")
            // Tied to the view's lifecycle, so updates stop once the view is destroyed; for
            // example, a group of 5 books fills book_count_format with 5.
            App.db.bookDao.observeByGroup(groupId).observe(viewLifecycleOwner) { list ->
                binding.tvSubTitle.text =
                    resources.getString(R.string.book_count_format, list.size)
                booksAdapter.setItems(list)
            }
        }
        arguments?.let {
            val title = it.getString("title")
            // The default title from show is "", which is not null, so it still replaces the
            // layout's title with empty text; only a missing key leaves the layout's text in
            // place.
            if (title != null){
                binding.tvTitle.text = title
            }
        }
        binding.ivClose.setOnClickListener {
            dismiss()
        }
        binding.rvBooks.layoutManager = LinearLayoutManager(context)
        booksAdapter = BooksAdapterList(requireContext(), this)
        binding.rvBooks.adapter = booksAdapter
        // The edit state is applied after the adapter is attached, so the list is drawn in the
        // chosen mode.
        if (isEditMode) {
            booksAdapter.startEdit()
        } else {
            booksAdapter.exitEdit()
        }
    }

    override fun onStart() {
        super.onStart()
        sizeAsBottomSheet()
    }


    /**
     * Returns false for every bookUrl.
     */
    override fun isUpdate(bookUrl: String): Boolean {
        return false
    }

    override fun open(book: Book) {
        if (isEditMode) { //编辑模式不打开书籍
            return
        }
        if (book.type == BookType.AUDIO) {
            // Only bookUrl is passed, under the "bookUrl" key.
            AnkoInternals.internalStartActivity(
                requireActivity(),
                AudioPlayActivity::class.java,
                arrayOf<Pair<String, Any?>>(Pair("bookUrl", book.bookUrl))
            )
        } else {
            ReadBookActivity.openActivity(
                this,
                book.bookUrl,
                book,
                "书架分组"
            )
        }
    }

    override fun openBookInfo(book: Book) {
        // The book is identified by name and author here, not by bookUrl as in open.
        BookInfoActivity.openActivity(
            this,
            book.name,
            book.author,
            "书架"
            )
    }
}

/** The window of a group's books (this dialog and ui.main's): a sheet from the bottom, sized once the dialog is built. */
internal fun DialogFragment.sizeAsBottomSheet() {
    // Each window call is skipped when dialog is null. The width fills the screen, and the height
    // is the screen height minus 81 passed through getDp; if that gives 243 on a 2000-pixel
    // screen, the window is 1757 pixels high.
    dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, resources.displayMetrics.heightPixels - 81.getDp())
    dialog?.window?.setGravity(Gravity.BOTTOM)
    dialog?.window?.setWindowAnimations(R.style.BottomWindowAnim)
    dialog?.window?.setBackgroundDrawableResource(R.drawable.bg_bottom_dialog)
}
