/*
 * Opens a book list's details. start writes the BookList as JSON into the extra book_list, the
 * activity hands its extras to BookListDetailsFragment as arguments, and the fragment parses the
 * list into its view model. The fragment pages the list's books from bookListDetailsFlow. A
 * refresh rebuilds the rows with a header row first, and a load more replaces them with the
 * earlier rows plus the next page. Each book row toggles its shelf state through the view model
 * and redraws itself once the view model runs the completion.
 */
package com.lanrolor.fantasyhouse.ui.main.community

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseActivity
import com.lanrolor.fantasyhouse.base.BaseFragment
import com.lanrolor.fantasyhouse.base.adapter.ItemViewHolder
import com.lanrolor.fantasyhouse.base.adapter.RecyclerAdapter
import com.lanrolor.fantasyhouse.databinding.ActivityUserBookReviewBinding
import com.lanrolor.fantasyhouse.databinding.FragmentCommunityBookListDetailsBinding
import com.lanrolor.fantasyhouse.databinding.ItemCommunityBookListDetailsBinding
import com.lanrolor.fantasyhouse.ui.main.community.data.BookList
import com.lanrolor.fantasyhouse.ui.main.community.data.BookListDetailsResult
import com.lanrolor.fantasyhouse.ui.main.community.data.BookListInfo
import com.lanrolor.fantasyhouse.ui.main.community.viewmodel.BookListDetailsViewModel
import com.lanrolor.fantasyhouse.utils.GSON
import com.lanrolor.fantasyhouse.utils.getViewModel
import com.lanrolor.fantasyhouse.utils.visible
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

/** Hosts [BookListDetailsFragment] for the book list in extra "book_list" (JSON), under the same back row as the user reviews screen. */
class BookListDetailsActivity : BaseActivity<ActivityUserBookReviewBinding>() {
    companion object {
        fun start(context: Context, bookList: BookList) = context.startActivity<BookListDetailsActivity>("book_list" to GSON.toJson(bookList))
    }

    override fun getViewBinding() = ActivityUserBookReviewBinding.inflate(layoutInflater)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Added only on a first start; after recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, BookListDetailsFragment().apply { arguments = intent.extras }).commit()
        binding.ivBack.setOnClickListener { finish() }
    }
}

/** A book list's books (its title and intro first), paged; each can be added to or removed from the shelf. */
class BookListDetailsFragment : BaseFragment(R.layout.fragment_community_book_list_details) {
    val binding get() = FragmentBindingFactory()(this) as FragmentCommunityBookListDetailsBinding
    val viewModel get() = getViewModel(BookListDetailsViewModel::class.java)
    val adapter by lazy { Adapter() }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        // The JSON written by BookListDetailsActivity.start; the header row reads its title and
        // content from this object.
        viewModel.bookList = GSON.fromJson(arguments?.getString("book_list"), BookList::class.java)
        binding.rvBookList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvBookList.adapter = adapter
        binding.refresh.setOnRefreshListener { refresh() }
        binding.refresh.setOnLoadMoreListener { loadMore() }
        refresh()
    }

    private fun refresh() = launch {
        // Resets paging so the refresh starts from the first page.
        viewModel.reset()
        val details: Flow<BookListDetailsResult?> = viewModel.bookListDetailsFlow
        // Errors in the details flow go to refreshErrorHandler together with this fragment, the
        // flow collector and the exception.
        RefreshMapFlow(details.catch { refreshErrorHandler(this@BookListDetailsFragment, this, it) })
            .collect(RefreshCollector(this@BookListDetailsFragment))
    }

    private fun loadMore() = launch {
        // A failed page ends the load-more footer as unsuccessful.
        NextMapFlow(viewModel.bookListDetailsFlow.catch { binding.refresh.finishLoadMore(false) }, this@BookListDetailsFragment).collect {
            binding.refresh.finishLoadMore(500, true, viewModel.isComplete)
            // setItems replaces all rows, so each value must already hold the earlier rows.
            // NextMapCollector builds such a list from the adapter's items plus the page's books.
            adapter.setItems(it)
        }
    }

    /** Row 0 is the list's title and intro (RefreshMapCollector's placeholder), then its books. */
    inner class Adapter : RecyclerAdapter<BookListInfo, ItemCommunityBookListDetailsBinding>(requireContext()) {
        override fun getViewBinding(parent: ViewGroup, viewType: Int) = ItemCommunityBookListDetailsBinding.inflate(inflater, parent, false)

        override fun convert(holder: ItemViewHolder, binding: ItemCommunityBookListDetailsBinding, item: BookListInfo, payloads: MutableList<Any>) {
            // Decided by position, not by the item, because row 0 stands for the list itself.
            val head = holder.layoutPosition == 0
            // Visibility is set both ways on every bind, since a recycled view can move between
            // the header and a book row.
            binding.ivCover.visible(!head)
            binding.tvAuthor.visible(!head)
            binding.tvAdd.visible(!head)
            binding.tvBookName.text = if (head) viewModel.bookList?.title else item.bookname
            binding.tvRemark.text = if (head) viewModel.bookList?.content else item.remark
            // The header has no cover, author or add button, so its binding stops here.
            if (head) return
            binding.ivCover.load(item.imgsourceurl, item.bookname, item.author)
            binding.tvAuthor.text = item.author
            // The label names the action a tap will take: remove when the book is already added,
            // add otherwise.
            binding.tvAdd.setText(if (item.isadd) R.string.remove_from_bookshelf else R.string.add_to_bookshelf)
        }

        override fun registerListener(holder: ItemViewHolder, binding: ItemCommunityBookListDetailsBinding) {
            binding.tvAdd.setOnClickListener {
                val item = getItem(holder.layoutPosition) ?: return@setOnClickListener
                // Flips isadd and redraws only this row; it runs only when the view model invokes
                // it.
                val done = { item.isadd = !item.isadd; updateItem(item) }
                // For example, a book with isadd false goes through addToBookshelf and, once done,
                // shows the remove label.
                if (item.isadd) viewModel.delBook(item, done) else viewModel.addToBookshelf(item, done)
            }
        }
    }
}
