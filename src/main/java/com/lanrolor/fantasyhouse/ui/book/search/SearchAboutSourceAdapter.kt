/*
 * Renders each SearchBook as one row of the related-sites list. The title shows the latest chapter
 * title, or the book name when that is null. The subtitle shows the domain that UrlUtils.getDomain
 * pulls from the book URL. Each view holder gets its own inflated item binding.
 */
package com.lanrolor.fantasyhouse.ui.book.search

import android.content.Context
import android.view.ViewGroup
import com.jalvabex.baselib.utils.UrlUtils
import com.lanrolor.fantasyhouse.base.adapter.ItemViewHolder
import com.lanrolor.fantasyhouse.base.adapter.RecyclerAdapter
import com.lanrolor.fantasyhouse.data.entities.SearchBook
import com.lanrolor.fantasyhouse.databinding.FragmentBookSourceAboutEngineSpiderItemBinding

class SearchAboutSourceAdapter(context: Context) :
    RecyclerAdapter<SearchBook, FragmentBookSourceAboutEngineSpiderItemBinding>(context) {

    override fun getViewBinding(
        parent: ViewGroup,
        viewType: Int
    ): FragmentBookSourceAboutEngineSpiderItemBinding {
        return FragmentBookSourceAboutEngineSpiderItemBinding.inflate(inflater, parent, false)
    }

    /**
     * Left empty because item clicks are wired from outside through setOnItemClickListener.
     */
    override fun registerListener(
        holder: ItemViewHolder,
        binding: FragmentBookSourceAboutEngineSpiderItemBinding
    ) {

    }

    override fun convert(
        holder: ItemViewHolder,
        binding: FragmentBookSourceAboutEngineSpiderItemBinding,
        item: SearchBook,
        payloads: MutableList<Any>
    ) {
        binding.run {
            // The elvis only covers null, so an empty chapter title shows blank instead of the
            // name.
            tvTitle.text = item.latestChapterTitle ?: item.name
            tvSubTitle.text = UrlUtils.getDomain(item.bookUrl)
        }
    }
}
