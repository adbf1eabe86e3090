/*
 * Shows ranking lists as pages of a pager paired with a scroll picker of tags, for one of two
 * sexes read from the launching intent. Picker and pager keep each other in step: picking a tag
 * moves the pager, and selecting a page moves the picker. The gender button flips the sex in the
 * view model and swaps its icon. It then starts a new collection of the view model's tag flow,
 * handing each result to UpGenderCollector.
 */
package com.lanrolor.fantasyhouse.ui.book.toplist

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.VMBaseActivity
import com.lanrolor.fantasyhouse.databinding.ActivityToplistBinding
import com.lanrolor.fantasyhouse.report.sensors.SensorsCache
import com.lanrolor.fantasyhouse.ui.book.toplist.adapter.TagPagerAdapter
import com.lanrolor.fantasyhouse.utils.getViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import org.jetbrains.anko.imageResource

class TopListActivity : VMBaseActivity<ActivityToplistBinding, TopListTagViewModel>() {

    override fun getViewBinding(): ActivityToplistBinding {
        return ActivityToplistBinding.inflate(layoutInflater)
    }

    /**
     * Last index accepted from the picker. -1 means none yet, so the first pick, e.g. 0, always
     * differs and moves the pager.
     */
    private var mPageIndex = -1

    override val viewModel: TopListTagViewModel
        get() = getViewModel(TopListTagViewModel::class.java)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Falls back to MEN when the intent has no "sex" extra. Any value other than MEN or WOMEN
        // makes upGender throw.
        viewModel.sex = intent.getIntExtra("sex", TopListTagViewModel.MEN)
        initViews()

        SensorsCache.reportPageView("搜索榜单页")
    }

    private fun initTagsView() {
        binding.scrollPicker.setOnSelectedListener { _, index ->
            if (changeSelected(index)) {
                binding.vpTopList.setCurrentItem(index, false)
            }
        }

        adapter = TagPagerAdapter(this, supportFragmentManager, false)
        binding.vpTopList.adapter = adapter

        binding.vpTopList.setAdapter(adapter)
        // Keeps up to two pages on each side of the current one alive instead of recreating them
        // on swipe.
        binding.vpTopList.offscreenPageLimit = 2

        binding.vpTopList.setPageChangeListener(callback)

    }

    private val callback: ViewPager.OnPageChangeListener = object :
        ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            // Mirrors swipes back into the picker so both show the same tag.
            binding.scrollPicker.setSelectedPosition(position)
        }
    }


    /**
     * Stores the index and reports whether it changed; picking index 2 twice returns true, then
     * false.
     */
    private fun changeSelected(index: Int): Boolean {
        if (mPageIndex != index) {
            mPageIndex = index
            return true
        }
        return false
    }

    lateinit var adapter: TagPagerAdapter

    private fun initViews() {
        initTagsView()
        upGender()

        binding.ivChangeGender.setOnClickListener { 
            // Toggles between the two sexes. Each click re-runs upGender, which starts another
            // collection of the tag flow.
            viewModel.sex = if (viewModel.sex == TopListTagViewModel.MEN) TopListTagViewModel.WOMEN else TopListTagViewModel.MEN
            upGender()

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        binding.ivBack.setOnClickListener {
            finish()

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun upGender(): Job {
        binding.ivChangeGender.imageResource = when (viewModel.sex) {
            TopListTagViewModel.MEN -> {
                R.mipmap.ic_boylist
            }
            TopListTagViewModel.WOMEN -> {
                R.mipmap.ic_girllist
            }
            else -> {
                throw IllegalArgumentException("sex ${viewModel.sex}, must choose 1 or 2")
            }
        }
        // Collects tagsFlow in a new coroutine, with errors going to UpGenderCatch and each
        // emitted value to UpGenderCollector, and returns that Job.
        return launch {
            viewModel.tagsFlow
                .catch(UpGenderCatch())
                .collect(UpGenderCollector(this@TopListActivity, binding))

        }

    }
}
