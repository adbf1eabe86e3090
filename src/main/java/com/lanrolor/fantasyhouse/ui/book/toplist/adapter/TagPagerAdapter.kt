/*
 * Pages one TopListFragment per tag, built from the tag's id. Setting tags notifies the pager.
 * Because every item reports POSITION_NONE, the pager drops and recreates all current pages rather
 * than keeping fragments of earlier tags.
 */
package com.lanrolor.fantasyhouse.ui.book.toplist.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.lanrolor.fantasyhouse.ui.book.toplist.TopListActivity
import com.lanrolor.fantasyhouse.ui.book.toplist.TopListFragment
import com.lanrolor.fantasyhouse.ui.book.toplist.data.TagData

/** One [TopListFragment] a tag; new tags (another gender) replace every page. */
class TagPagerAdapter(activity: TopListActivity, fm: FragmentManager, resumeOnlyCurrent: Boolean) :
    FragmentStatePagerAdapter(fm, if (resumeOnlyCurrent) BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT else BEHAVIOR_SET_USER_VISIBLE_HINT) {

    /**
     * Read by getCount, getItem and getPageTitle, so it must be set before the pager asks for
     * pages.
     */
    var tags: List<TagData> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount() = tags.size

    override fun getItem(position: Int) = TopListFragment.newInstance(tags[position].id)

    override fun getItemPosition(item: Any) = POSITION_NONE

    override fun getPageTitle(position: Int) = tags[position].name
}
