/*
 * Binds bookshelf entries to grid cells: single books, book groups, ad slots and a recommended
 * "push book" header. getViewBinding inflates a layout for each view type, and convert then casts
 * the binding to that layout and fills it according to the runtime type of the item. A book's
 * cover comes from a locally saved URL in InitCover's SharedPreferences when one exists, and
 * otherwise from the book itself. The update badge depends on edit mode and on whether the
 * callback reports the book as updating, so a rebind is needed when either of them changes.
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
import com.lanrolor.fantasyhouse.databinding.ItemBookshelfGridAdBinding
import com.lanrolor.fantasyhouse.databinding.ItemBookshelfGridAddBinding
import com.lanrolor.fantasyhouse.databinding.ItemBookshelfGridAkakaBinding
import com.lanrolor.fantasyhouse.databinding.ItemBookshelfGridGroupBinding
import com.lanrolor.fantasyhouse.databinding.ItemBookshelfHeadPushBookBinding
import com.lanrolor.fantasyhouse.help.ImageLoader
import com.lanrolor.fantasyhouse.ui.book.InitCover
import com.lanrolor.fantasyhouse.utils.invisible
import com.lanrolor.fantasyhouse.utils.visible

class SSBookshelfGridAdapter(
    context: Context,
    callback: Callback,
    private val pushBookCallback: PushBookCallback? = null
) : SSBaseBookshelfAdapter(context, callback) {

    /**
     * Branches on the item's class rather than on the view type. The item and the binding inflated
     * for its position must therefore agree. Items of any other class leave the view exactly as it
     * was inflated.
     */
    override fun convert(holder: ItemViewHolder, binding: ViewBinding, item: Any, payloads: MutableList<Any>) {
        when {
            item is Book -> {
                // This cast throws ClassCastException if the view type chosen for this position
                // did not inflate the book cell layout.
                binding as ItemBookshelfGridAkakaBinding
                val sp: SharedPreferences = InitCover.getSp(context)
                // The saved-cover key joins name and author with an underscore, so name "A" by "B"
                // looks up "A_B". A non-null saved value replaces item.coverUrl.
                val key = item.name + "_" + item.author
                val localCover = sp.getString(key, null)
                val coverUrl = localCover ?: item.coverUrl
                binding.ivCover.load(coverUrl, item.name, item.author)
                binding.tvBookName.text = item.name
                binding.cbCheck.isVisible = editMode
                binding.cbCheck.isChecked = isChecked(holder.adapterPosition)
                if (item.lastCheckCount > 0) {
                }
                upRefresh(binding, item)
            }
            item is ShowBookGroup -> {
                binding as ItemBookshelfGridGroupBinding
                binding.tvBookName.text = item.group.groupName
                // Every one of the four slots is assigned on each bind. Without this, a recycled
                // cell would keep the previous group's covers. Slots past covers.size, and slots
                // holding an empty string, get the transparent drawable, which falls back to
                // img_book on error.
                val covers = arrayOf(binding.ivC1, binding.ivC2, binding.ivC3, binding.ivC4)
                var i = 0
                while (i < 4) {
                    if (i < item.covers.size) {
                        // result is null at least whenever the entry at i is null. That case loads
                        // the same placeholder as an empty URL.
                        val result = item.covers[i]?.let {
                            if (it.isNotEmpty()) {
                                covers[i].load(it, "", "")
                            } else {
                                ImageLoader.load(context, R.drawable.bg_transparent).error(R.mipmap.img_book)
                                    .into(covers[i])
                            }
                        }
                        if (result == null) {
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
                binding as ItemBookshelfGridAdBinding
            }
            item is PushBook -> {
                binding as ItemBookshelfHeadPushBookBinding
                binding.ivCover.load(item.bookImgUrl, item.bookName, item.bookAuthor)
                // Wraps the title in book-title brackets, so "X" is shown as 《X》.
                binding.tvTitle.text = "《${item.bookName}》"
                binding.tvContent.text = item.recommendText

                // Listeners are set on every bind, which replaces those of the item this view
                // showed before. With no pushBookCallback, taps do nothing.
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
     * Maps view types 1, 2, 3, 6 and TYPE_PUSH_BOOK to book, group, add, ad and push-book layouts.
     * Any other value gets the book layout. Type 3 has no matching branch in convert, so its
     * layout is shown as inflated.
     */
    override fun getViewBinding(parent: ViewGroup, viewType: Int): ViewBinding {
        return when (viewType) {
            1 -> ItemBookshelfGridAkakaBinding.inflate(inflater, parent, false)
            2 -> ItemBookshelfGridGroupBinding.inflate(inflater, parent, false)
            3 -> ItemBookshelfGridAddBinding.inflate(inflater, parent, false)
            6 -> ItemBookshelfGridAdBinding.inflate(inflater, parent, false)
            TYPE_PUSH_BOOK -> ItemBookshelfHeadPushBookBinding.inflate(inflater, parent, false)
            else -> ItemBookshelfGridAkakaBinding.inflate(inflater, parent, false)
        }
    }

    /**
     * 更新书籍
     */
    private fun upRefresh(binding: ItemBookshelfGridAkakaBinding, book: Book) {
        // The badge and red dot are shown only when lastCheckCount > 0 and not in edit mode, and
        // only for a "loc_book" book or one the callback does not report as updating. For example,
        // count 3 outside edit mode is shown, but count 3 while updating is hidden.
        if (book.origin == "loc_book" || !callback.isUpdate(book.bookUrl)) {
            binding.tvUpdated.visible(book.lastCheckCount > 0 && !editMode)
            binding.redHost.visible(book.lastCheckCount > 0 && !editMode)
        } else {
            binding.tvUpdated.invisible()
            binding.redHost.invisible()
        }
    }

}
