/*
 * Binds the discover tab's layout by resolving the search entry, the tab strip and the ViewPager
 * by id when the binding is constructed. An absent id makes requireViewById throw
 * IllegalArgumentException.
 */
package com.lanrolor.fantasyhouse.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.lanrolor.fantasyhouse.R

// View binding of the discover tab (what the Android Gradle plugin would generate).

class FragmentDiscoverBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvSearch: View = rootView.requireViewById(R.id.tv_search)
    @JvmField val viewPager: androidx.viewpager.widget.ViewPager = rootView.requireViewById(R.id.view_pager)
    @JvmField val tabLayout: com.google.android.material.tabs.TabLayout = rootView.requireViewById(R.id.tab_layout)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = FragmentDiscoverBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.fragment_discover, p, a))
    }
}
