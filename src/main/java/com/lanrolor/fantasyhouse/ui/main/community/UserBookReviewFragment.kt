/*
 * Lists one book's user reviews. The name and author from the arguments go into
 * UserBookReviewViewModel, whose bookReviewListFlow delivers each page. A refresh resets the view
 * model and replaces the rows, and a load more appends. The refresh layout is then finished with
 * success and the view model's isComplete.
 */
package com.lanrolor.fantasyhouse.ui.main.community

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseFragment
import com.lanrolor.fantasyhouse.databinding.FragmentCommunityContentBinding
import com.lanrolor.fantasyhouse.ui.main.community.adapter.UserBookReviewAdapter
import com.lanrolor.fantasyhouse.ui.main.community.viewmodel.UserBookReviewViewModel
import com.lanrolor.fantasyhouse.utils.getViewModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The users' reviews of one book (arguments book_name, book_author), 20 a page. */
class UserBookReviewFragment : BaseFragment(R.layout.fragment_community_content) {
    private val binding get() = CommunityContentBindingFactory()(this) as FragmentCommunityContentBinding
    private val viewModel get() = getViewModel(UserBookReviewViewModel::class.java)
    private val adapter by lazy { UserBookReviewAdapter(requireContext()) }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments become empty strings, not null.
        viewModel.bookName = arguments?.getString(UserBookReviewActivity.KEY_BOOK_NAME).orEmpty()
        viewModel.bookAuthor = arguments?.getString(UserBookReviewActivity.KEY_BOOK_AUTHOR).orEmpty()
        binding.rvBookList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvBookList.adapter = adapter
        binding.refresh.setOnRefreshListener { load(true) }
        binding.refresh.setOnLoadMoreListener { load(false) }
        load(true)
    }

    private fun load(refresh: Boolean) = launch {
        // Only a refresh resets the view model's paging; a load more continues from where it
        // stopped.
        if (refresh) viewModel.reset()
        // The rows at the start of this load, which each page is appended to; a refresh starts
        // from none.
        val items = if (refresh) emptyList() else adapter.getItems()
        // On error the layout is finished as failed, with the no-more-data flag false.
        viewModel.bookReviewListFlow.catch { binding.refresh.finish(refresh, false, false) }.collect {
            adapter.setItems(items + it)
            binding.refresh.finish(refresh, true, viewModel.isComplete)
        }
    }
}
