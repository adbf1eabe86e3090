/*
 * Shows a refreshable list of push books from PushBookViewModel. A pull, or the fragment's
 * creation, asks the view model for the list, and each emitted list replaces the rows and ends the
 * refresh. Tapping a row has the view model turn the push book into a Book, which then opens in
 * the reader.
 */
package com.lanrolor.fantasyhouse.ui.main.bookshelf

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseFragment
import com.lanrolor.fantasyhouse.base.adapter.ItemViewHolder
import com.lanrolor.fantasyhouse.base.adapter.RecyclerAdapter
import com.lanrolor.fantasyhouse.bookshelf.book.PushBookViewModel
import com.lanrolor.fantasyhouse.bookshelf.book.mapping.PushBook
import com.lanrolor.fantasyhouse.databinding.FragmentPushBookListBinding
import com.lanrolor.fantasyhouse.databinding.ItemPushBookListBinding
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookActivity
import com.lanrolor.fantasyhouse.utils.getViewModel
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBindingFragment

/** Today's recommended books (the shelf's push books); a row opens the book in the reader. */
class PushBookListFragment : BaseFragment(R.layout.fragment_push_book_list) {
    private val binding by viewBindingFragment(FragmentPushBookListBinding::bind)
    /**
     * Looked up through getViewModel on each access instead of being held in a field.
     */
    private val viewModel get() = getViewModel(PushBookViewModel::class.java)

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = Adapter()
        binding.rvBook.layoutManager = LinearLayoutManager(requireContext())
        binding.rvBook.adapter = adapter
        // Only pull-down refresh is offered; the list is not paged.
        binding.refresh.setEnableLoadMore(false)
        binding.refresh.setOnRefreshListener { viewModel.getPushBookList() }
        // Observed with the view's lifecycle, so emissions stop reaching this adapter once the
        // view is destroyed.
        viewModel.pushBookListLiveData.observe(viewLifecycleOwner) {
            adapter.setItems(it)
            binding.refresh.finishRefresh()
        }
        // Initial load; without it the list stays empty until the user pulls.
        viewModel.getPushBookList()
    }

    private inner class Adapter : RecyclerAdapter<PushBook, ItemPushBookListBinding>(requireContext()) {
        override fun getViewBinding(parent: ViewGroup, viewType: Int) = ItemPushBookListBinding.inflate(inflater, parent, false)

        override fun convert(holder: ItemViewHolder, binding: ItemPushBookListBinding, item: PushBook, payloads: MutableList<Any>) {
            binding.ivCover.load(item.bookImgUrl, item.bookName, item.bookAuthor)
            binding.tvBookName.text = item.bookName
            binding.tvBookAuthor.text = item.bookAuthor
            // A null recommendText falls back to the intro.
            binding.tvContent.text = item.recommendText ?: item.intro
            binding.rvTags.root.text = item.tag
            // The tag row is hidden for a null or blank tag. Both branches set visibility because
            // rows are recycled.
            binding.rvTags.root.visibility = if (item.tag.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        override fun registerListener(holder: ItemViewHolder, binding: ItemPushBookListBinding) {
            // toBook hands the Book to a callback; a null Book opens nothing.
            binding.root.setOnClickListener {
                // layoutPosition is read at click time, so the item matches the row's current
                // place; a null item skips the click.
                getItem(holder.layoutPosition)?.let { pb ->
                    viewModel.toBook(pb) { book -> book?.let { ReadBookActivity.openActivity(this@PushBookListFragment, it.bookUrl, it, "今日推荐") } }
                }
            }
        }
    }
}
