/*
 * Base bookshelf adapter over a mixed item list of books, groups, a String add-more entry, ads,
 * push books and other kinds, each mapped to a view type. Every click goes through selected:
 * outside edit mode it opens items through callback, and in edit mode it toggles Book positions in
 * checkedIndex. A long press switches on edit mode and selects the pressed item. Selection is
 * stored as adapter positions, so it matches items only while the list stays unchanged.
 */
package com.lanrolor.fantasyhouse.ui.main.adapter

import android.content.Context
import androidx.viewbinding.ViewBinding
import com.lanrolor.fantasyhouse.base.adapter.ItemViewHolder
import com.lanrolor.fantasyhouse.base.adapter.RecyclerAdapter
import com.lanrolor.fantasyhouse.bookshelf.book.mapping.BookshelfAd
import com.lanrolor.fantasyhouse.bookshelf.book.mapping.PushBook
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.data.entities.ShowBookGroup

abstract class SSBaseBookshelfAdapter(context: Context, val callback: Callback) :
    RecyclerAdapter<Any, ViewBinding>(context) {

    companion object {
        /**
         * View type for PushBook items; the other types use the literals 1 to 6 in
         * getItemViewType.
         */
        const val TYPE_PUSH_BOOK = 7
    }

    /**
     * The setter does nothing on the same value. Any real switch clears the selection, tells the
     * host, and rebinds every item so each redraws its edit state.
     */
    var editMode: Boolean = false
        set(value) {
            if (value == field) return
            field = value
            checkedIndex.clear()
            callback.editMode(value)
            notifyItemRangeChanged(0, itemCount)
        }
    /**
     * The getter compares the checked count with the Book count, so an empty shelf reads as all
     * selected (0 == 0). Setting true adds every Book position and setting false clears them. The
     * backing field is written but never read.
     */
    var selectedAll: Boolean = false
        get() = checkedIndex.size == getBookSize()
        set(value) {
            // Compares against the derived value, so setting true when every book is already
            // checked does nothing.
            if (value == selectedAll) return
            field = value
            if (value) {
                checkedIndex.addAll(getBooksIndex())
            } else {
                checkedIndex.clear()
            }
            notifyItemRangeChanged(0, itemCount)
        }

    private val checkedIndex = mutableSetOf<Int>()

    /**
     * Counts only Book items; groups, strings and ads are excluded.
     */
    private fun getBookSize(): Int {
        var count = 0
        getItems().forEach { if (it is Book) count++ }
        return count
    }

    private fun getBooksIndex(): MutableList<Int> {
        val list = mutableListOf<Int>()
        getItems().forEachIndexed { index, book ->
            if (book is Book) {
                list.add(index)
            }
        }

        return list
    }

    /**
     * A group opens even in edit mode, the add-more String responds only outside edit mode, and
     * other item kinds ignore clicks.
     */
    private fun selected(position: Int) {
        when (val item = getItem(position)) {
            is Book -> {
                if (!editMode) {
                    callback.open(item)
                } else {
                    if (checkedIndex.contains(position)) {
                        checkedIndex.remove(position)
                    } else {
                        checkedIndex.add(position)
                    }
                    notifyItemChanged(position)
                    // Called after the toggle, so the host sees the updated selection count.
                    callback.checkedIndex(position)
                }
            }
            is ShowBookGroup -> {
                callback.openGroup(item)
            }
            is String -> {
                if (!editMode) {
                    callback.addMore()
                }
            }
        }
    }

    override fun getItemViewType(item: Any, position: Int): Int {
        return when (item) {
            is Book -> 1
            is ShowBookGroup -> 2
            is String -> 3
            is Int -> 4
            is Char -> 5
            is BookshelfAd -> 6
            is PushBook -> TYPE_PUSH_BOOK
            else -> super.getItemViewType(item, position)
        }

    }

    /**
     * Positions that no longer hold a Book are skipped; the order is the order in which positions
     * were checked.
     */
    fun getSelectedBook(): List<Book> {
        val books = mutableListOf<Book>()
        checkedIndex.forEach {
            if (getItem(it) is Book) {
                books.add(getItem(it) as Book)
            }
        }

        return books
    }

    /**
     * Counts stored positions without checking item types, unlike getSelectedBook.
     */
    fun getSelectedBookCount(): Int {
        return checkedIndex.size
    }

    fun isChecked(position: Int): Boolean {
        return checkedIndex.contains(position)
    }

    override fun registerListener(holder: ItemViewHolder, binding: ViewBinding) {
        holder.binding.apply {
            root.setOnClickListener {
                // The position is read when the click happens, not when the item is bound, so it
                // follows later moves.
                selected(holder.adapterPosition)
            }
            root.setOnLongClickListener {
                // Only acts outside edit mode: turning edit mode on clears the selection, then
                // selected toggles the pressed item on. Returning true consumes the long press, so
                // no plain click follows.
                if (!editMode) {
                    editMode = true
                    selected(holder.adapterPosition)
                }
                true
            }
        }
    }

    /**
     * Checks only the first Book whose bookUrl matches. It adds without toggling and does not call
     * callback.checkedIndex. A null book matches a Book whose bookUrl is null.
     */
    fun selectedOfBookUrl(book: Book?) {
        for (index in getItems().indices) {
            val b = getItem(index)
            if (b is Book && b.bookUrl == book?.bookUrl) {
                checkedIndex.add(index)
                notifyItemChanged(index)
                break
            }
        }
    }
}
