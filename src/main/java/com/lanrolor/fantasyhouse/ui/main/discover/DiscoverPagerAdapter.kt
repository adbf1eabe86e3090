/*
 * Feeds a view pager fixed fragments and titles paired by index; only the current page reaches
 * RESUMED.
 */
package com.lanrolor.fantasyhouse.ui.main.discover

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The discover tab's pages with their titles. */
class DiscoverPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>, private val titles: List<String>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int) = fragments[position]
    /**
     * The page count follows the fragment list, so titles needs at least as many entries.
     */
    override fun getCount() = fragments.size
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
