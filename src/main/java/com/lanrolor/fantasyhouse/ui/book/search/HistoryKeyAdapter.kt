/*
 * Shows each saved search keyword's word as the text of a row's root view and, on a click, passes
 * that word to the CallBack.
 */
package com.lanrolor.fantasyhouse.ui.book.search

import android.content.Context
import android.view.ViewGroup
import com.lanrolor.fantasyhouse.base.adapter.ItemViewHolder
import com.lanrolor.fantasyhouse.base.adapter.RecyclerAdapter
import com.lanrolor.fantasyhouse.data.entities.SearchKeyword
import com.lanrolor.fantasyhouse.databinding.ItemHistoryKeyBinding

/** The searched words as chips; a tap searches the word again. */
class HistoryKeyAdapter(context: Context, private val callBack: CallBack) :
    RecyclerAdapter<SearchKeyword, ItemHistoryKeyBinding>(context) {

    override fun getViewBinding(parent: ViewGroup, viewType: Int) = ItemHistoryKeyBinding.inflate(inflater, parent, false)

    override fun convert(holder: ItemViewHolder, binding: ItemHistoryKeyBinding, item: SearchKeyword, payloads: MutableList<Any>) {
        binding.root.text = item.word
    }

    override fun registerListener(holder: ItemViewHolder, binding: ItemHistoryKeyBinding) {
        // The item is looked up by layoutPosition at click time, so a rebound row reports the word
        // it shows now; if there is no item, nothing is called.
        binding.root.setOnClickListener { getItem(holder.layoutPosition)?.let { callBack.searchHistory(it.word) } }
    }

    interface CallBack {
        fun searchHistory(key: String)
    }
}
