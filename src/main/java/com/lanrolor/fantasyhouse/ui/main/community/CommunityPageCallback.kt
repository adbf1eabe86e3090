/*
 * Reports a page view each time the community pager selects a page.
 */
package com.lanrolor.fantasyhouse.ui.main.community

import androidx.viewpager2.widget.ViewPager2
import com.lanrolor.fantasyhouse.report.sensors.SensorsCache

class CommunityPageCallback : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Positions other than 0 and 1 report nothing.
        when (position) {
            0 -> SensorsCache.reportPageView("书单页面")
            1 -> SensorsCache.reportPageView("书评页面")
        }
    }
}
