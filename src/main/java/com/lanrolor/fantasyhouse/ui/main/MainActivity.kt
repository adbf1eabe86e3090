/*
 * Hosts four tab fragments in one container. Each is created on its first selection and afterwards
 * only shown or hidden, found by the tag "tab" plus its index. The selected index lives in current
 * and is saved in the instance state. It decides the toolbar, which is visible only on the
 * discover tab, and back handling, which first lets the discover page's FSearchFragment go back.
 * Event-bus messages recreate the activity or toggle the bookshelf's edit mode. A one-time,
 * non-cancelable dialog stores the reading gender.
 */
package com.lanrolor.fantasyhouse.ui.main

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.aldenex.common.help.getPrefInt
import com.aldenex.common.help.putPrefInt
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseActivity
import com.lanrolor.fantasyhouse.databinding.ActivityMainBinding
import com.lanrolor.fantasyhouse.extend.sdk.FantasyMigrationSdk
import com.lanrolor.fantasyhouse.ui.main.community.CommunityFragment
import com.lanrolor.fantasyhouse.ui.main.discover.DiscoverFragment
import com.lanrolor.fantasyhouse.ui.main.discover.FSearchFragment
import com.lanrolor.fantasyhouse.ui.main.my.MyFragment
import com.lanrolor.fantasyhouse.utils.visible

/**
 * The four tabs: bookshelf, discover, community, my. The bookshelf hides the tab bar in its edit
 * mode; RECREATE (day/night) recreates the screen. On the first visit the reader picks a reading
 * gender (pref reading_sex 0 male / 1 female), which the shelf's push books and the discover page use.
 */
class MainActivity : BaseActivity<ActivityMainBinding>() {

    /**
     * Order matters: position i is the tab index used for the tag "tab$i" and for newTab(i). The
     * list is rebuilt from binding on each access.
     */
    private val tabs get() = listOf(binding.tabBookshelf, binding.tabDiscover, binding.tabCommunity, binding.tabMy)
    private var current = 0

    override fun getViewBinding() = ActivityMainBinding.inflate(layoutInflater)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // After recreation the saved tab comes back; a fresh start opens tab 0, the bookshelf.
        current = savedInstanceState?.getInt("tab") ?: 0
        setSupportActionBar(binding.toolbar) // the discover tab's menu (its fragment's options menu)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { showTab(i) } }
        showTab(current)
        // The payload is ignored: any RECREATE message rebuilds the activity.
        LiveEventBus.get("RECREATE", String::class.java).observe(this) { recreate() }
        val back = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Only on the discover tab (index 1) may the page consume back; in every other
                // case back closes the activity.
                if (current == 1 && discoverPageBack()) return
                finish()
            }
        }
        LiveEventBus.get("bookshelf_edit_mode", Boolean::class.javaObjectType).observe(this) {
            binding.tabBar.visible(!it)
            back.isEnabled = !it // in edit mode back goes to the shelf's callback, which leaves it
        }
        // Registered with this activity as lifecycle owner, so the callback goes away when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, back)
        // -1 is the "never chosen" default; once a choice is stored, the dialog is not shown
        // again.
        if (getPrefInt("reading_sex", -1) == -1) chooseReadingSex()
    }

    private fun tabFragment(i: Int): Fragment? = supportFragmentManager.findFragmentByTag("tab$i")

    /**
     * For example, showTab(2) with tab0 and tab1 existing hides both, adds CommunityFragment as
     * "tab2" if it is missing, and marks only tabs[2] selected.
     */
    private fun showTab(index: Int) {
        current = index
        val ft = supportFragmentManager.beginTransaction()
        for (i in tabs.indices) {
            val f = tabFragment(i)
            if (i == index) {
                // Fragments restored after recreation are found by tag here, so they are shown
                // rather than added a second time.
                if (f == null) ft.add(R.id.fragment_container, newTab(i), "tab$i") else ft.show(f)
            } else if (f != null) ft.hide(f)
            tabs[i].isSelected = i == index
        }
        // commitNow applies the change at once, so a following findFragmentByTag, as in
        // discoverPageBack, sees the new fragment.
        ft.commitNow()
        binding.toolbar.visible(index == 1)
        // Selecting the community tab (index 2) posts main_discover = true.
        if (index == 2) LiveEventBus.get("main_discover", Boolean::class.javaObjectType).post(true)
    }

    private fun newTab(i: Int): Fragment = when (i) {
        0 -> SSBookshelfFragment()
        1 -> DiscoverFragment()
        2 -> CommunityFragment()
        else -> MyFragment()
    }

    /** Back goes back in the discover page's browser first (FSearchFragment.back()). */
    private fun discoverPageBack(): Boolean {
        // Null when the discover tab was never opened or holds no FSearchFragment; back then falls
        // through to finish().
        val page = tabFragment(1)?.childFragmentManager?.fragments?.filterIsInstance<FSearchFragment>()?.firstOrNull() ?: return false
        return page.back()
    }

    /**
     * which is the item index, so the first entry stores 0 and the second stores 1.
     */
    private fun chooseReadingSex() {
        AlertDialog.Builder(this)
            .setTitle(R.string.select_reading_sex)
            .setItems(arrayOf(getString(R.string.sex_male), getString(R.string.sex_female))) { _, which ->
                putPrefInt("reading_sex", which)
                // Both events are posted after the pref is written, so their listeners read the
                // new value.
                LiveEventBus.get("select_sex_complete", Boolean::class.javaObjectType).post(true)
                LiveEventBus.get("reset_web_page", Boolean::class.javaObjectType).post(true)
            }
            .setCancelable(false)
            .show()
    }

    override fun onResume() {
        super.onResume()
        FantasyMigrationSdk.migration?.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        FantasyMigrationSdk.migration?.destroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onActivityCreated under the same key "tab".
        outState.putInt("tab", current)
    }
}
