/*
 * Shows a two-tab community screen: a ViewPager2 holds a book-list page and a book-review page,
 * and TabLayoutMediator labels the tabs. A search bar opens SearchInputActivity. Page views are
 * reported in two ways: CommunityPageCallback reports on page selection, and a "main_discover"
 * LiveEventBus event re-reports whichever tab is showing.
 */
package com.lanrolor.fantasyhouse.ui.main.community

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayoutMediator
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseFragment
import com.lanrolor.fantasyhouse.databinding.FragmentCommunityBinding
import com.lanrolor.fantasyhouse.report.sensors.SensorsCache
import com.lanrolor.fantasyhouse.ui.book.search.SearchInputActivity
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBinding
import com.jeremyliao.liveeventbus.LiveEventBus
import org.jetbrains.anko.startActivity

class CommunityFragment : BaseFragment(R.layout.fragment_community) {
    private val binding by viewBinding(FragmentCommunityBinding::bind)
    /**
     * Kept as a field so the same callback instance is the one registered on the pager.
     */
    private val callback = CommunityPageCallback()
    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        initListener()
    }

    private fun initListener() {
        binding.tvSearch.setOnClickListener {
            requireActivity().startActivity<SearchInputActivity>()
        }
    }

    private fun initViews() {
        with(binding) {
            // The order here must match titles, and the 0/1 report branches below.
            val fragments= arrayOf<BaseFragment>(BookListFragment(),BookReviewFragment())
            val titles= arrayOf(getString(R.string.book_list),getString(R.string.book_review))
            // Uses childFragmentManager and this fragment's lifecycle, so the pages live and die
            // with this fragment.
            vpCommunity.adapter=CommunityPagerAdapter(fragments,childFragmentManager,lifecycle)
            TabLayoutMediator(tlCommunity,vpCommunity){
                // Indexes titles by pager position, so titles needs one entry per fragment.
                tab, position ->tab.text=titles[position]
            }.attach()
            // 延迟注册页面切换回调
            root.postDelayed({ vpCommunity.registerOnPageChangeCallback(callback) },200)
            //监听神策页面切换
            listOf("main_discover").forEach {
                // Scoped to this fragment's lifecycle; any event fires the report, whatever its
                // Boolean value.
                LiveEventBus.get(it, Boolean::class.javaObjectType).observe(this@CommunityFragment, Observer<Boolean> {
                    if (vpCommunity.currentItem == 0) {
                        SensorsCache.reportPageView("书单页面")
                    }else if (vpCommunity.currentItem == 1) {
                        SensorsCache.reportPageView("书评页面")
                    }
                })
            }
        }
    }

}
