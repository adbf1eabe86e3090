/*
 * Binds shelf books to list rows showing cover, name, reading position and an update badge. Taps
 * and long presses are forwarded to the CallBack.
 */
package com.lanrolor.fantasyhouse.ui.main.bookshelf.books

import android.content.Context
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.adapter.ItemViewHolder
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.databinding.ItemBookshelfListAkakaBinding

/** Books in the shelf's list rows: a tap opens the book, a long press its info. */
class BooksAdapterList(context: Context, callBack: CallBack) :
    BaseBooksAdapter<ItemBookshelfListAkakaBinding>(context, callBack) {

    /**
     * The same list as getItems(), open to callers outside the adapter.
     */
    fun getAllBook(): List<Book> = getItems()

    override fun getViewBinding(parent: ViewGroup, viewType: Int) =
        ItemBookshelfListAkakaBinding.inflate(inflater, parent, false)

    override fun convert(holder: ItemViewHolder, binding: ItemBookshelfListAkakaBinding, item: Book, payloads: MutableList<Any>) {
        binding.ivCover.load(item.coverUrl, item.name, item.author)
        binding.tvBookName.text = item.name
        // durChapterIndex is zero-based, hence the + 1: a book at index 4 of 120 chapters shows
        // chapter 5 with a total of 120.
        binding.tvBookReadingChapter.text = context.getString(
            R.string.format_chapter, item.durChapterIndex + 1, item.totalChapterNum, item.author
        )
        // The badge shows only when new chapters were counted and isUpdate is false. For example,
        // lastCheckCount 3 with isUpdate false shows it.
        binding.tvUpdated.isVisible = item.lastCheckCount > 0 && !callBack.isUpdate(item.bookUrl)
    }

    override fun registerListener(holder: ItemViewHolder, binding: ItemBookshelfListAkakaBinding) {
        binding.root.setOnClickListener { getItem(holder.layoutPosition)?.let { callBack.open(it) } }
        binding.root.setOnLongClickListener {
            getItem(holder.layoutPosition)?.let { callBack.openBookInfo(it) }
            // Returning true consumes the long press, so no click follows.
            true
        }
    }
}
