/*
 * Puts the newest, hottest and recommended book-list pages into a pager with tabs. The page
 * fragments live in this fragment's child fragment manager.
 */
package com.lanrolor.fantasyhouse.ui.main.community

import android.os.Bundle
import android.view.View
import com.google.android.material.tabs.TabLayoutMediator
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseFragment
import com.lanrolor.fantasyhouse.databinding.FragmentCommunityBookListBinding
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBinding

/** The community's book lists: the newest, hottest and recommended pages. */
class BookListFragment : BaseFragment(R.layout.fragment_community_book_list) {
    private val binding by viewBinding(FragmentCommunityBookListBinding::bind)

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        // The order matches the fragment array: position 0 is newest, 1 hottest, 2 recommended.
        val titles = intArrayOf(R.string.book_list_newest, R.string.book_list_hottest, R.string.book_list_recommend)
        binding.vpBookList.adapter = CommunityPagerAdapter(
            arrayOf(NewestFragment(), HottestFragment(), RecommendFragment()), childFragmentManager, lifecycle
        )
        // attach() links tab and page selection; the callback labels each tab by its position.
        TabLayoutMediator(binding.tlBookList, binding.vpBookList) { tab, position -> tab.setText(titles[position]) }.attach()
    }
}
