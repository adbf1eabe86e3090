/*
 * Shows a ranked list of TagBook entries as cards, letting DiffRecyclerAdapter compute list
 * changes with the callback defined here. getViewBinding inflates each row, convert fills it from
 * the item, and registerListener attaches one click handler per holder. A click opens either
 * search results or the book detail page, depending on LocationIsolateManager, then reports the
 * click to analytics.
 */
package com.lanrolor.fantasyhouse.ui.book.toplist.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.jalvabex.common.location.isolate.LocationIsolateManager
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.adapter.DiffRecyclerAdapter
import com.lanrolor.fantasyhouse.base.adapter.ItemViewHolder
import com.lanrolor.fantasyhouse.databinding.ItemToplistBinding
import com.lanrolor.fantasyhouse.ui.book.info.BookInfoActivity
import com.lanrolor.fantasyhouse.ui.book.search.SearchResultActivity
import com.lanrolor.fantasyhouse.ui.book.toplist.data.TagBook
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class TopListAdapter(context: Context) :
    DiffRecyclerAdapter<TagBook, ItemToplistBinding>(context) {

    override val diffItemCallback: DiffUtil.ItemCallback<TagBook>
        get() = object : DiffUtil.ItemCallback<TagBook>() {

            override fun areItemsTheSame(oldItem: TagBook, newItem: TagBook): Boolean {
                // Rows are matched by bookName alone, so two entries with the same name count as
                // one item for moves and animations.
                return oldItem.bookName == newItem.bookName
            }

            override fun areContentsTheSame(oldItem: TagBook, newItem: TagBook): Boolean {
                // Identity comparison means a newly built TagBook with equal fields is still
                // treated as changed, so its row is rebound.
                return oldItem === newItem
            }

        }

    override fun getViewBinding(parent: ViewGroup, viewType: Int): ItemToplistBinding {
        return ItemToplistBinding.inflate(inflater, parent, false)
    }

    override fun convert(
        holder: ItemViewHolder,
        binding: ItemToplistBinding,
        item: TagBook,
        payloads: MutableList<Any>
    ) {
        binding.run {
            imgViewBookCover.load(item.imgurl, item.bookName, item.author)
            textViewBookName.text = item.bookName
            textViewAuthor.text = item.author
            // Counts above 1000 are shown in thousands
            textViewNo.text = context.resources.getString(R.string.search_index_format,
                if (item.num > 1000) item.num / 1000.toFloat() else item.num.toFloat()
            )
            textViewContent.text = item.intro
        }
    }

    override fun registerListener(holder: ItemViewHolder, binding: ItemToplistBinding) {
        // The item is looked up at click time through adapterPosition, not captured at bind time,
        // so a reused holder opens its current item; if getItem yields null nothing opens, but the
        // click is still tracked.
        binding.root.setOnClickListener { view ->
            getItem(holder.adapterPosition)?.let { it ->
                if (LocationIsolateManager.isIsolate()) {
                    SearchResultActivity.openActivity(context, it.bookName, "搜索榜单")
                } else {
                    BookInfoActivity.openActivity(
                        context,
                        it.bookName,
                        it.author,
                        "搜索榜单",
                        "cover" to it.imgurl,
                        "intro" to it.intro,
                        "source" to "from_discover"
                    )
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

}
