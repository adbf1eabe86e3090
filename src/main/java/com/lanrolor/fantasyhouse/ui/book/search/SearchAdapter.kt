/*
 * Binds found books to rows of cover, name, author, latest chapter, intro and source name; a click
 * hands the row's current name and author to the CallBack.
 */
package com.lanrolor.fantasyhouse.ui.book.search

import android.content.Context
import android.view.ViewGroup
import com.lanrolor.fantasyhouse.base.adapter.ItemViewHolder
import com.lanrolor.fantasyhouse.base.adapter.RecyclerAdapter
import com.lanrolor.fantasyhouse.data.entities.SearchBook
import com.lanrolor.fantasyhouse.databinding.ItemSearchBinding

/** The books found for [key]; a tap shows the book's info. */
class SearchAdapter(context: Context, private val callBack: CallBack) :
    RecyclerAdapter<SearchBook, ItemSearchBinding>(context) {

    var key = ""

    override fun getViewBinding(parent: ViewGroup, viewType: Int) = ItemSearchBinding.inflate(inflater, parent, false)

    override fun convert(holder: ItemViewHolder, binding: ItemSearchBinding, item: SearchBook, payloads: MutableList<Any>) {
        binding.ivCover.load(item.coverUrl, item.name, item.author)
        binding.tvName.text = item.name
        binding.tvAuthor.text = item.author
        // A null latest chapter or intro still sets empty text, so a recycled row never keeps an
        // earlier book's value.
        binding.tvLasted.text = item.latestChapterTitle.orEmpty()
        binding.tvIntroduce.text = item.intro.orEmpty()
        binding.tvOrigin.text = item.originName
    }

    override fun registerListener(holder: ItemViewHolder, binding: ItemSearchBinding) {
        binding.root.setOnClickListener {
            // The book is read by layoutPosition when clicked, so the name and author match the
            // row as it is shown at that moment.
            getItem(holder.layoutPosition)?.let { callBack.showBookInfo(it.name, it.author) }
        }
    }

    interface CallBack {
        fun showBookInfo(name: String, author: String)
    }
}
