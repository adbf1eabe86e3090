/*
 * Base for the community's book-list pages: a subclass only supplies the list type, which is
 * written into BookListViewModel before the first load. A refresh resets the view model's paging
 * and fills the rows through RefreshCollector. A load more appends each next page to the current
 * rows and marks the end once the view model reports it complete.
 */
package com.lanrolor.fantasyhouse.ui.main.community

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseFragment
import com.lanrolor.fantasyhouse.base.adapter.ItemViewHolder
import com.lanrolor.fantasyhouse.base.adapter.RecyclerAdapter
import com.lanrolor.fantasyhouse.databinding.FragmentCommunityContentBinding
import com.lanrolor.fantasyhouse.databinding.ItemCommunityBookListBinding
import com.lanrolor.fantasyhouse.ui.main.community.data.BookList
import com.lanrolor.fantasyhouse.ui.main.community.viewmodel.BookListViewModel
import com.lanrolor.fantasyhouse.utils.getViewModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** One page of book lists ([getType]: 1 newest, 2 hottest, 3 recommended): pull to refresh, paged on; a row opens its details. */
abstract class BaseBookListContentFragment : BaseFragment(R.layout.fragment_community_content) {
    /**
     * Produced anew on each access through CommunityContentBindingFactory and cast to the content
     * binding.
     */
    val binding get() = CommunityContentBindingFactory()(this) as FragmentCommunityContentBinding
    val viewModel get() = getViewModel(BookListViewModel::class.java)
    val adapter by lazy { Adapter() }

    abstract fun getType(): Int

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before refresh(), since the loaded lists are of this type.
        viewModel.type = getType()
        binding.rvBookList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvBookList.adapter = adapter
        binding.refresh.setOnRefreshListener { refresh() }
        binding.refresh.setOnLoadMoreListener { loadMore() }
        refresh()
    }

    private fun refresh() = launch {
        // Clears the paging state so the flow starts from the first page again.
        viewModel.reset()
        BookListMapFlow(viewModel.bookListFlow).catch { handleRefreshError() }
            .collect(RefreshCollector(this@BaseBookListContentFragment))
    }

    private fun loadMore() = launch {
        BookListMapFlow(viewModel.bookListFlow).catch { binding.refresh.finishLoadMore(false) }.collect {
            // 500 is the delay before the footer closes, and viewModel.isComplete as the last
            // argument marks that no more data follows.
            binding.refresh.finishLoadMore(500, true, viewModel.isComplete)
            // Appends: for example, 20 rows plus a page of 20 gives 40.
            adapter.setItems(adapter.getItems() + it)
        }
    }

    inner class Adapter : RecyclerAdapter<BookList, ItemCommunityBookListBinding>(requireContext()) {
        override fun getViewBinding(parent: ViewGroup, viewType: Int) = ItemCommunityBookListBinding.inflate(inflater, parent, false)

        override fun convert(holder: ItemViewHolder, binding: ItemCommunityBookListBinding, item: BookList, payloads: MutableList<Any>) {
            binding.tvTitle.text = item.title
            binding.tvContent.text = item.content
            // Shows at most the first three books, each in 《》 and joined by 、; a list of five
            // books shows three.
            binding.tvBooks.text = item.showBookList.take(3).joinToString("、") { "《${it.bookname}》" }
        }

        override fun registerListener(holder: ItemViewHolder, binding: ItemCommunityBookListBinding) {
            binding.root.setOnClickListener {
                getItem(holder.layoutPosition)?.let { BookListDetailsActivity.start(requireContext(), it) }
            }
        }
    }
}
