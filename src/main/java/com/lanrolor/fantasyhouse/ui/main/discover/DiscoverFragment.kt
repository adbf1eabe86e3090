/*
 * Hosts the discover tab: a search bar that opens the search input screen, a tab strip over a
 * pager holding one FSearchFragment page titled with the recommend string, and an options menu.
 * Menu items open the cache, local import or book source screens, or flip the night-theme flag and
 * reapply day/night mode app-wide.
 */
package com.lanrolor.fantasyhouse.ui.main.discover

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseFragment
import com.lanrolor.fantasyhouse.databinding.FragmentDiscoverBinding
import com.lanrolor.fantasyhouse.help.AppConfig
import com.lanrolor.fantasyhouse.ui.book.cache.CacheActivity
import com.lanrolor.fantasyhouse.ui.book.local.ImportBookActivity
import com.lanrolor.fantasyhouse.ui.book.search.SearchInputActivity
import com.lanrolor.fantasyhouse.ui.book.source.manage.BookSourceManageActivity
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBindingFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import org.jetbrains.anko.startActivity

class DiscoverFragment :
    BaseFragment(R.layout.fragment_discover) {
    private val binding by viewBindingFragment<FragmentDiscoverBinding>()
    private lateinit var adapter: DiscoverPagerAdapter

    override fun onFragmentCreated(view: View,savedInstanceState: Bundle?) {
        // Opens the search input screen and reports the click to the analytics tracker.
        binding.tvSearch.setOnClickListener {
            requireActivity().startActivity<SearchInputActivity>()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Fragments and titles go to the adapter as two lists in matching order, one entry each,
        // so the pager has a single page.
        val fragments = listOf(FSearchFragment())
        adapter = DiscoverPagerAdapter(childFragmentManager, fragments, listOf(App.INSTANCE.resources.getString(R.string.recommend)))
        binding.viewPager.adapter = adapter
        // Must follow setting the adapter, since the tab layout builds its tabs from the pager's
        // adapter.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    private fun recreateActivities() {
        LiveEventBus.get<String>("RECREATE").post("")
    }

    override fun onCompatCreateOptionsMenu(menu: Menu) {
        menuInflater.inflate(R.menu.main_bookshelf, menu)
    }

    override fun onCompatOptionsItemSelected(item: MenuItem) {
        super.onCompatOptionsItemSelected(item)
        when (item.itemId) {
            R.id.menu_download_management -> requireActivity().startActivity<CacheActivity>()
            R.id.menu_local_import -> requireActivity().startActivity<ImportBookActivity>()
            R.id.menu_book_source_management -> requireActivity().startActivity<BookSourceManageActivity>()
            // Flips the stored flag first, then asks the app to reapply day/night mode.
            R.id.menu_night_mode -> {
                AppConfig.isNightTheme = !AppConfig.isNightTheme
                App.INSTANCE.applyDayNight()
            }
        }
    }

}
