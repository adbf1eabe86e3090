/*
 * Hosts the recommended-books screen. It puts a PushBookListFragment into the container and gives
 * it the launching intent's extras as arguments. The back button closes the screen, and a page
 * view is reported each time the screen is created.
 */
package com.lanrolor.fantasyhouse.ui.main.bookshelf

import android.os.Bundle
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseActivity
import com.lanrolor.fantasyhouse.databinding.ActivityPushBookListBinding
import com.lanrolor.fantasyhouse.report.sensors.SensorsCache
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class PushBookListActivity : BaseActivity<ActivityPushBookListBinding>() {

    companion object {
        private const val TAG = "PushBookListActivity"

        // 书籍名称Intent
        const val INTENT_BOOK_NAME = "bookName"
        // 书籍作者Intent
        const val INTENT_BOOK_AUTHOR = "bookAuthor"
    }

    override fun getViewBinding(): ActivityPushBookListBinding {
        return ActivityPushBookListBinding.inflate(layoutInflater)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // 初始化 fragment
        if (savedInstanceState == null) {
            // This is skipped on recreation, because the fragment manager restores the earlier
            // fragment and a second add would stack a duplicate on top of it.
            supportFragmentManager.beginTransaction().add(R.id.fragment_container,
                PushBookListFragment().also { it.arguments = intent.extras }).commitAllowingStateLoss()
        }
        binding.ivBack.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        //上报 PV 数据
        SensorsCache.reportPageView("今日推荐页")
    }

}
