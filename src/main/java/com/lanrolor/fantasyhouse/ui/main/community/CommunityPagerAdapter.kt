/*
 * Feeds the community ViewPager2 from a fixed array of page fragments that the caller has already
 * built.
 */
package com.lanrolor.fantasyhouse.ui.main.community

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lanrolor.fantasyhouse.base.BaseFragment

class CommunityPagerAdapter(private val fragments: Array<BaseFragment>, fm: FragmentManager, lifecycle: Lifecycle):
    FragmentStateAdapter(fm, lifecycle) {

    /**
     * Page count is the array length, for example 2 pages for two fragments.
     */
    override fun getItemCount(): Int {
         return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the stored instance at that index, so valid positions are 0 until
        // fragments.size.
        return fragments[position]
    }
}
