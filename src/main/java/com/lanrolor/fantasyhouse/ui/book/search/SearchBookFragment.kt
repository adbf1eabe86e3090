/*
 * Shows book search results for a key by driving SearchViewModel and mirroring its two LiveData
 * streams into a RecyclerView and the empty and no-network panels. A search can start from the
 * "key" argument, a "searchQuery" event or the refresh button, and each path goes through query().
 * query() clears the list, stops the running search and starts a new one. A result update that
 * arrives while the fragment is paused and holds 20 or more items is deferred with
 * isNeedUpdateListOnResume and applied in onResume. isUserScrolled decides whether new results
 * jump back to the top, and onStop reports match counts together with the current entrance.
 */
package com.lanrolor.fantasyhouse.ui.book.search

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvabex.baselib.utils.DateUtils
import com.jalvabex.baselib.utils.LogUtils
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseFragment
import com.lanrolor.fantasyhouse.data.entities.SearchBook
import com.lanrolor.fantasyhouse.databinding.FragmentBookSourceSearchBinding
import com.lanrolor.fantasyhouse.report.sensors.SensorsCache
import com.lanrolor.fantasyhouse.ui.book.info.BookInfoActivity
import com.lanrolor.fantasyhouse.utils.getPrefString
import com.aldenex.common.help.getPrefString
import com.lanrolor.fantasyhouse.utils.getViewModel
import com.lanrolor.fantasyhouse.utils.isNetworkAvailable
import com.lanrolor.fantasyhouse.utils.joinQQGroup
import com.lanrolor.fantasyhouse.utils.observeEvent
import com.lanrolor.fantasyhouse.utils.putTextIntoClip
import com.lanrolor.fantasyhouse.utils.toast
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBindingFragment
import com.jeremyliao.liveeventbus.LiveEventBus

class SearchBookFragment : BaseFragment(R.layout.fragment_book_source_search),
    SearchAdapter.CallBack {

    companion object {
        private const val TAG = "SearchBookFragment"

        /**
         * The bundle may carry "key" (the initial query) and "entrance" (the analytics label); a
         * null bundle starts no search, because query() ignores blank keys.
         */
        fun newInstance(bundle: Bundle?): SearchBookFragment {
            val searchBookFragment = SearchBookFragment()
            searchBookFragment.arguments = bundle
            return searchBookFragment
        }
    }

    private lateinit var adapter: SearchAdapter
    /**
     * This getter calls getViewModel on every access, and no reference is kept in the fragment.
     */
    val viewModel: SearchViewModel
        get() = getViewModel(SearchViewModel::class.java)
    private val binding by viewBindingFragment<FragmentBookSourceSearchBinding>()

    /**
     * Set when a result update is skipped while paused; updateListOnResume consumes it once.
     */
    private var isNeedUpdateListOnResume = false//是否需要在onResume时更新列表

    private var isPause = false//onPause了
    private var isUserScrolled = false//用户是否滑动过列表

    /**
     * In-page searches reset this to "搜索", so only the argument-driven first search keeps a
     * caller-supplied entrance.
     */
    private var entrance: String = "搜索"//搜索入口 方便统计

    private fun initLiveData() {
        viewModel.searchBookLiveData.observe(this@SearchBookFragment) {
            LogUtils.i(TAG, "searchBookLiveData")
            // For example, paused with 25 results, the update is skipped and the flag is set;
            // paused with 5 results, the list updates at once. Only the flag is kept, because
            // onResume rereads the latest LiveData value.
            if (isPause && it.size >= 20) {//在后台界面 且数据比较多  这个时候就不要更新
                isNeedUpdateListOnResume = true
                return@observe
            }
            upSearchItems(it)
        }

        viewModel.isSearchLiveData.observe(this) {
            if (it) {
                startSearch()//开始联网
            } else {
                searchFinally()//联网结束
            }
        }
        // entrance is read before the first query so the report in onStop carries it; a missing
        // "key" gives "", which query() ignores.
        entrance = arguments?.getString("entrance") ?: "搜索"//入口 统计
        query(arguments?.getString("key") ?: "")
    }

    private fun initViews() {
        adapter = SearchAdapter(requireContext(), this)
        binding.rvBooks.adapter = adapter
        binding.rvBooks.layoutManager = LinearLayoutManager(requireContext())
        binding.rvBooks.addOnScrollListener(scrollListener)
        observeEvent<String>("searchQuery") {
            entrance = "搜索"
            query(it)
        }

        val qqNumber = getPrefString("qq_group_number", "") ?: ""//查找结果为空的时候展示
        val qqGroupKey = getPrefString("qq_group_key", "") ?: ""
        binding.empty.tvQqGroup.text = getString(R.string.qq_group_format, qqNumber)
        binding.empty.tvRelevantResults.setOnClickListener {
            // If joining fails, the number is copied to the clipboard, and the toast appears only
            // when that copy succeeds.
            if (!requireContext().joinQQGroup(qqGroupKey)) {
                if (requireContext().putTextIntoClip(qqNumber)) {
                    toast(getString(R.string.join_qq_group_failed_toast, qqNumber))
                }
            }
        }

        //重新联网
        binding.noNetwork.tvRefresh.setOnClickListener {
            entrance = "搜索"//统计的时候  入口 方便统计
            // Reruns the last key held by the view model.
            query(viewModel.searchKey)
        }
    }


    private fun query(key: String) {
        // A blank key changes nothing: the current list and any running search are left as they
        // are.
        if (key.isBlank()) return
        isUserScrolled = false
        adapter.key = key
        // Old results vanish at once, and the reset isUserScrolled lets the first new results
        // scroll to the top.
        adapter.setItems(emptyList())
        adapter.notifyDataSetChanged()
        viewModel.stop()
        viewModel.saveSearchKey(key)
        viewModel.search(key)
    }

    private fun reportInSiteSearch() {
        // Nothing is reported while the LiveData has no value yet.
        val dataItems = viewModel.searchBookLiveData.value ?: return
        val query = adapter.key
        var matchedCount = 0//书名或作者等于搜索词的数量
        var unmatchedCount = 0
        dataItems.forEach {
            // This is exact, case-sensitive equality. For query "A" with items named "A", authored
            // by "A" and named "AB", matched is 2, unmatched is 1 and the total is 3.
            if (query == it.name || query == it.author) {
                matchedCount++
            } else {
                unmatchedCount++
            }
        }
        SensorsCache.reportSiteSearch(query, entrance, dataItems.size, matchedCount, unmatchedCount)
    }

    private fun searchFinally() {
        LiveEventBus.get<Boolean>("startStatus").post(false)
        // Empty and online shows the empty panel and hides no-network. Empty and offline shows
        // no-network and leaves the empty panel as it was. Non-empty hides both.
        if (viewModel.searchBookLiveData.value.isNullOrEmpty()) {
            if (App.INSTANCE.isNetworkAvailable()) {
                //搜索结果为空
                binding.empty.searchResultEmpty.visibility = View.VISIBLE
                binding.noNetwork.viewNoNetwork.visibility = View.GONE
            } else {
                //无网络
                binding.noNetwork.viewNoNetwork.visibility = View.VISIBLE
            }

        } else {
            binding.noNetwork.viewNoNetwork.visibility = View.GONE
            binding.empty.searchResultEmpty.visibility = View.GONE
        }
    }

    private fun startSearch() {
        LiveEventBus.get<Boolean>("startStatus").post(true)
        // Only the no-network view is toggled here; the empty panel is left until results arrive
        // or searchFinally runs.
        if (App.INSTANCE.isNetworkAvailable()) {
            binding.noNetwork.viewNoNetwork.visibility = View.GONE
        } else {
            binding.noNetwork.viewNoNetwork.visibility = View.VISIBLE
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Any scroll-state change counts, so the list stays marked as user-scrolled until the
            // next query.
            isUserScrolled = true
        }
    }

    private fun upSearchItems(it: List<SearchBook>) {
        adapter.setItems(it)
        // An empty list does not show the empty panel here; searchFinally decides that.
        if (it.isNotEmpty()) {//不为空的话  则隐藏空结果提示
            binding.empty.searchResultEmpty.visibility = View.GONE
        }
        if (!isUserScrolled) {
            binding.rvBooks.scrollToPosition(0)//除非用户手动滑动过  不然总是把搜索结果滚到顶部
        }
    }

    /**
     * 根据需求 去更新列表数据
     */
    private fun updateListOnResume() {
        if (isNeedUpdateListOnResume) {//如果有需要更新数据 就在此，onResume中更新数据
            isNeedUpdateListOnResume = false
            // The flag is cleared before the value is read, so a null or empty value drops the
            // pending update instead of retrying it.
            val it = viewModel.searchBookLiveData.value ?: return
            if (it.isNotEmpty()) {
                upSearchItems(it)
            }
        }
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        LogUtils.i(TAG, "onFragmentCreated ${DateUtils.toString(System.currentTimeMillis())}")
        // initViews must run first because it creates the lateinit adapter that the initial query
        // in initLiveData uses.
        initViews()
        initLiveData()
    }

    override fun onPause() {
        super.onPause()
        LogUtils.i(TAG, "onPause ${DateUtils.toString(System.currentTimeMillis())}")
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        LogUtils.i(TAG, "onResume ${DateUtils.toString(System.currentTimeMillis())}")
        isPause = false
        updateListOnResume()
    }

    override fun onStop() {
        super.onStop()
        // This runs on every stop, so a fragment stopped twice reports the same results twice.
        reportInSiteSearch()
    }

    override fun showBookInfo(name: String, author: String) {
        // A null lookup result opens nothing, and the details page always gets the entrance "搜索",
        // whatever the entrance field holds.
        viewModel.getSearchBook(name, author) {
            it?.run {
                BookInfoActivity.openActivity(this@SearchBookFragment, this.name, this.author, "搜索")
            }
        }
    }
}
