/*
 * Loads community book reviews straight from NetDataProvider and tracks the next page number
 * itself. A refresh starts again at page 0 with no rows, while a load more asks for pageNum and
 * appends. The refresh layout is finished with the outcome and marked done when a page comes back
 * empty.
 */
package com.lanrolor.fantasyhouse.ui.main.community

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseFragment
import com.lanrolor.fantasyhouse.databinding.FragmentCommunityContentBinding
import com.lanrolor.fantasyhouse.help.http.provider.NetDataProvider
import com.lanrolor.fantasyhouse.ui.main.community.adapter.BookReviewAdapter
import kotlinx.coroutines.launch

/** The community's newest book reviews, 20 a page: pull to refresh, paged on; a row searches its book. */
class BookReviewFragment : BaseFragment(R.layout.fragment_community_content) {
    private val binding get() = CommunityContentBindingFactory()(this) as FragmentCommunityContentBinding
    private val adapter by lazy { BookReviewAdapter(requireContext()) }
    /**
     * The next page to request; it advances only after a successful load.
     */
    private var pageNum = 0

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        binding.rvBookList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvBookList.adapter = adapter
        binding.refresh.setOnRefreshListener { load(true) }
        binding.refresh.setOnLoadMoreListener { load(false) }
        load(true)
    }

    private fun load(refresh: Boolean) = launch {
        val items = if (refresh) emptyList() else adapter.getItems()
        val page = if (refresh) 0 else pageNum
        // Failures are caught here, so a failed load keeps both the rows and pageNum for a retry.
        val result = runCatching { NetDataProvider.getCommunityBookReview(1, 20, page, items.size) }
        result.onSuccess {
            pageNum = page + 1
            adapter.setItems(items + it)
        }
        // An empty successful page marks no more data; a failure leaves that flag false.
        binding.refresh.finish(refresh, result.isSuccess, result.getOrNull()?.isEmpty() == true)
    }
}
