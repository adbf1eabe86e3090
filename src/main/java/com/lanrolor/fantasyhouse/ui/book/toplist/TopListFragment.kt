/*
 * A RecyclerView of one tag's books, loaded page by page through TopListViewModel. The tag id from
 * the arguments goes into the view model, which is then reset. A page loads on creation and again
 * whenever the list is scrolled to its end. The loading flag and the view model's isComplete keep
 * loads from overlapping or running past the last page.
 */
package com.lanrolor.fantasyhouse.ui.book.toplist

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvabex.baselib.utils.LogUtils
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseFragment
import com.lanrolor.fantasyhouse.ui.book.toplist.adapter.TopListAdapter
import com.lanrolor.fantasyhouse.utils.getViewModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** One tag's books, a page (TopListViewModel.pageSize) at a time: the next page loads at the list's end. */
class TopListFragment : BaseFragment(R.layout.fragment_toplist) {

    companion object {
        fun newInstance(classificationId: String) = TopListFragment().apply {
            // This key must match the one read in onFragmentCreated.
            arguments = Bundle().apply { putString("classificationid", classificationId) }
        }
    }

    lateinit var adapter: TopListAdapter
    private val viewModel get() = getViewModel(TopListViewModel::class.java)
    private var loading = false

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        adapter = TopListAdapter(requireContext())
        (view as RecyclerView).let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(requireContext())
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // canScrollVertically returning false for direction 1 means the list cannot
                    // scroll any further down.
                    if (!recyclerView.canScrollVertically(1)) loadPage()
                }
            })
        }
        viewModel.classificationid = requireArguments().getString("classificationid").orEmpty()
        viewModel.reset()
        loadPage()
    }

    private fun loadPage() {
        if (loading || viewModel.isComplete) return
        loading = true
        launch {
            // Each emitted list is treated as every book so far: isComplete is set once fewer than
            // (pageNum + 1) × pageSize arrive, for example under 40 for pageSize 20 and pageNum 1.
            TopListFragmentMapFlow(viewModel.topListFlow, this@TopListFragment)
                .catch { LogUtils.e("TopListFragment", "page ${viewModel.pageNum}: $it") }
                .collect {
                    // pageNum still names the page just received
                    viewModel.isComplete = it.size < (viewModel.pageNum + 1) * viewModel.pageSize
                    adapter.setItems(it)
                }
            // Cleared only once the flow ends, either normally or through catch.
            loading = false
        }
    }
}
