/*
 * A bottom-sheet list of one group's books, read once in group order. show copies the group, mode,
 * title and preselection into fields before showing the dialog. Each row is a checkable line:
 * outside edit mode a tap opens the book, inside it a tap toggles the book's selection. When the
 * view is destroyed, the selection goes back through the Callback with the current mode, cut to
 * books still in the group.
 */
package com.lanrolor.fantasyhouse.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseDialogFragment
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookActivity
import com.lanrolor.fantasyhouse.ui.main.bookshelf.sizeAsBottomSheet
import com.lanrolor.fantasyhouse.utils.getViewModelOfActivity

/**
 * A group's books, opened from its shelf tile. Outside edit mode a tap opens the book; in edit
 * mode (or after a long press) taps select books, and closing hands the selection back.
 */
class GroupBooksDialog : BaseDialogFragment() {

    interface Callback {
        fun groupSelectComplete(books: List<Book>, editMode: Boolean)
        /**
         * Returning true suppresses the update mark on that book's row.
         */
        fun isUpdate(bookUrl: String): Boolean
    }

    companion object {
        fun show(
            fm: FragmentManager, groupId: Long, editMode: Boolean, title: String,
            selCount: Int, selAll: Boolean, selected: ArrayList<Book>
        ) = GroupBooksDialog().apply {
            this.groupId = groupId
            this.editMode = editMode
            this.title = title
            // The preselection is copied into this dialog's own list, so toggling never changes
            // the caller's list.
            this.selected.addAll(selected)
            show(fm, "GroupBooksDialog")
        }
    }

    private var callback: Callback? = null
    private var groupId = 0L
    private var editMode = false
    private var title = ""
    private val selected = arrayListOf<Book>()
    private var books = listOf<Book>()

    /**
     * Returns the dialog itself so the call can be chained after show.
     */
    fun setCallback(callback: Callback) = apply { this.callback = callback }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_books, container, false)

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<android.widget.TextView>(R.id.tv_title).text = title
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismissAllowingStateLoss() }
        books = App.db.bookDao.getBooksByGroupOrder(groupId)
        view.findViewById<RecyclerView>(R.id.rv_books).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = Adapter()
        }
    }

    override fun onStart() {
        super.onStart()
        sizeAsBottomSheet()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view teardown, in edit mode or not. Selected books are matched to the
        // group by bookUrl, so a book no longer in the group is dropped.
        callback?.groupSelectComplete(ArrayList(selected.filter { s -> books.any { it.bookUrl == s.bookUrl } }), editMode)
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = books.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            layoutInflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val book = books[position]
            (holder.itemView as CheckedTextView).apply {
                // A book with new chapters (and not being checked) carries the shelf's 更新 mark.
                val marked = book.lastCheckCount > 0 && callback?.isUpdate(book.bookUrl) != true
                text = if (marked) "${book.name}  ${getString(R.string.updated)}" else book.name
                // Checks only show in edit mode, matched by bookUrl rather than by object.
                isChecked = editMode && selected.any { it.bookUrl == book.bookUrl }
                setOnClickListener {
                    if (!editMode) {
                        getViewModelOfActivity(MainViewModel::class.java).clearMark(book)
                        notifyItemChanged(position) // its mark goes with it
                        ReadBookActivity.openActivity(this@GroupBooksDialog, book.bookUrl, book, "书架分组")
                        return@setOnClickListener
                    }
                    // removeAll reports whether the book was selected, so one tap toggles it: a
                    // selected book is removed and an unselected one is added.
                    if (!selected.removeAll { it.bookUrl == book.bookUrl }) selected.add(book)
                    notifyItemChanged(position)
                }
                setOnLongClickListener {
                    // editMode is set before performClick, so the long-pressed row is toggled
                    // rather than opened; then every row is rebound to show its check.
                    editMode = true
                    performClick()
                    notifyDataSetChanged()
                    true
                }
            }
        }
    }
}

/** A group id not yet taken: the lowest free bit of the custom groups' ids. */
fun getGroupId(books: List<Book>, name: String, fragment: SSBookshelfFragment): Long {
    val taken = App.db.bookGroupDao.idsSum
    var id = 1L
    // Tries 1, 2, 4 and so on, stopping at the first bit that is clear in taken. With taken 11
    // (binary 1011), 1 and 2 are used, so 4 is returned. If bit 63 is also taken, the shift
    // reaches 0, and 0 is returned.
    while (id and taken != 0L) id = id shl 1
    return id
}
