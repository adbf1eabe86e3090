/*
 * Fills list rows for bookshelf books, groups, ad slots and a recommended push-book header,
 * choosing the row layout by view type in getViewBinding and the filling by item class in convert.
 * Book rows add a reading-progress line built from the chapter index, chapter count and author.
 * Group rows add a book count and up to four cover thumbnails. The cover lookup in InitCover's
 * SharedPreferences and the update-badge rules follow the same pattern as book rows, but local
 * books are recognised through isLocalBook().
 */
package com.lanrolor.fantasyhouse.ui.main.adapter

import android.content.Context
import android.content.SharedPreferences
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.adapter.ItemViewHolder
import com.lanrolor.fantasyhouse.bookshelf.book.mapping.BookshelfAd
import com.lanrolor.fantasyhouse.bookshelf.book.mapping.PushBook
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.data.entities.ShowBookGroup
import com.lanrolor.fantasyhouse.databinding.ItemBookshelfHeadPushBookBinding
import com.lanrolor.fantasyhouse.databinding.ItemBookshelfListAdBinding
import com.lanrolor.fantasyhouse.databinding.ItemBookshelfListAddBinding
import com.lanrolor.fantasyhouse.databinding.ItemBookshelfListAkakaBinding
import com.lanrolor.fantasyhouse.databinding.ItemBookshelfListGroupAkakaBinding
import com.lanrolor.fantasyhouse.help.ImageLoader
import com.lanrolor.fantasyhouse.ui.book.InitCover
import com.lanrolor.fantasyhouse.utils.invisible
import com.lanrolor.fantasyhouse.utils.visible

class SSBookshelfListAdapter(
    context: Context,
    callback: Callback,
    private val pushBookCallback: PushBookCallback? = null
) : SSBaseBookshelfAdapter(context, callback) {

    /**
     * The binding must have been inflated for the item's class, because each branch casts it.
     * Items matching no branch are left untouched.
     */
    override fun convert(holder: ItemViewHolder, binding: ViewBinding, item: Any, payloads: MutableList<Any>) {
        when {
            item is Book -> {
                // Throws ClassCastException if this position was inflated with a layout other than
                // the book row.
                binding as ItemBookshelfListAkakaBinding
                val sp: SharedPreferences = InitCover.getSp(context)
                // Saved covers are keyed as name, underscore, author. A stored value wins over
                // item.coverUrl, and a missing key falls back to it.
                val key = item.name + "_" + item.author
                val localCover = sp.getString(key, null)
                val coverUrl = localCover ?: item.coverUrl
                binding.ivCover.load(coverUrl, item.name, item.author)
                binding.tvBookName.text = item.name
                // durChapterIndex is shifted by one for display. Index 0 of 120 chapters fills
                // format_chapter with 1 and 120, followed by the author.
                binding.tvBookReadingChapter.text = context.resources.getString(
                    R.string.format_chapter,
                    item.durChapterIndex + 1,
                    item.totalChapterNum,
                    item.author
                )
                binding.cbCheck.isVisible = editMode
                binding.cbCheck.isChecked = isChecked(holder.adapterPosition)
                upRefresh(binding, item)
            }
            item is ShowBookGroup -> {
                binding as ItemBookshelfListGroupAkakaBinding
                binding.tvBookName.text = item.group.groupName
                // Formats item.bookNum through book_count_format.
                binding.tvBookReadingChapter.text = context.getString(R.string.book_count_format, item.bookNum)
                // All four thumbnails are rewritten on every bind so that a recycled row never
                // keeps an earlier group's images. Positions beyond covers.size get the
                // transparent placeholder.
                val covers = arrayOf(binding.ivC1, binding.ivC2, binding.ivC3, binding.ivC4)
                var i = 0
                while (i < 4) {
                    if (i < item.covers.size) {
                        // A null entry falls through to the run block, and an empty string takes
                        // the inner else. Both load the transparent drawable with img_book as the
                        // error image.
                        item.covers[i]?.let {
                            if (it.isNotEmpty()) {
                                // A non-empty URL is loaded directly through ImageLoader, and
                                // img_book is shown if it fails.
                                ImageLoader.load(context, it).error(R.mipmap.img_book)
                                    .into(covers[i])
                            } else {
                                ImageLoader.load(context, R.drawable.bg_transparent).error(R.mipmap.img_book)
                                    .into(covers[i])
                            }
                        } ?: run {
                            ImageLoader.load(context, R.drawable.bg_transparent).error(R.mipmap.img_book)
                                .into(covers[i])
                        }
                    } else {
                        ImageLoader.load(context, R.drawable.bg_transparent).error(R.mipmap.img_book)
                            .into(covers[i])
                    }
                    i++
                }
            }
            item is BookshelfAd -> {
                binding as ItemBookshelfListAdBinding
            }
            item is PushBook -> {
                binding as ItemBookshelfHeadPushBookBinding
                binding.ivCover.load(item.bookImgUrl, item.bookName, item.bookAuthor)
                binding.tvTitle.text = "《${item.bookName}》"
                binding.tvContent.text = item.recommendText

                // Reassigned on each bind so that clicks act on the current item. A row tap opens
                // the push-book list, and the read button opens this book. Neither does anything
                // without pushBookCallback.
                binding.root.setOnClickListener {
                    pushBookCallback?.openPushBookList(item)
                }
                binding.tvRead.setOnClickListener {
                    pushBookCallback?.openPushBook(item)
                }
            }
        }
    }

    /**
     * Types 1, 2, 3, 6 and TYPE_PUSH_BOOK inflate the book, group, add, ad and push-book rows.
     * Unknown types fall back to the book row. Type 3 rows are not filled by convert.
     */
    override fun getViewBinding(parent: ViewGroup, viewType: Int): ViewBinding {
        return when (viewType) {
            1 -> ItemBookshelfListAkakaBinding.inflate(inflater, parent, false)
            2 -> ItemBookshelfListGroupAkakaBinding.inflate(inflater, parent, false)
            3 -> ItemBookshelfListAddBinding.inflate(inflater, parent, false)
            6 -> ItemBookshelfListAdBinding.inflate(inflater, parent, false)
            TYPE_PUSH_BOOK -> ItemBookshelfHeadPushBookBinding.inflate(inflater, parent, false)
            else -> ItemBookshelfListAkakaBinding.inflate(inflater, parent, false)
        }
    }

    /**
     * 更新书籍
     */
    private fun upRefresh(binding: ItemBookshelfListAkakaBinding, book: Book) {
        // Shows the badge only for a positive lastCheckCount outside edit mode, and only when the
        // book is local or not being updated according to the callback. A book that is being
        // updated hides both views even with new chapters.
        if (book.isLocalBook() || !callback.isUpdate(book.bookUrl)) {
            binding.tvUpdated.visible(book.lastCheckCount > 0 && !editMode)
            binding.redHost.visible(book.lastCheckCount > 0 && !editMode)
        } else {
            binding.tvUpdated.invisible()
            binding.redHost.invisible()
        }
    }

}
