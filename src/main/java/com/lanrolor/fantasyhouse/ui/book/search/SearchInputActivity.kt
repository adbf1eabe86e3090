/*
 * Search entry screen: it shows saved search keywords in a wrapping list and starts a search from
 * the keyboard's search action, the search button or a tapped history entry. Two tags open top
 * lists for men or women. initViews runs once from onActivityCreated; it wires every listener,
 * starts watching the keyword table, loads a banner unless ad-free, and sets up the engine picker.
 * History arrives through LiveData bound to this activity, so clearing the table in the background
 * refreshes the list and header by itself.
 */
package com.lanrolor.fantasyhouse.ui.book.search

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.LiveData
import com.quadalio.adwrap.BannerAdController
import com.quadalio.core.api.AggregateAD
import com.google.android.flexbox.FlexboxLayoutManager
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.ad.event.UMengEventHelper
import com.lanrolor.fantasyhouse.base.BaseActivity
import com.lanrolor.fantasyhouse.constant.SearchEngine
import com.lanrolor.fantasyhouse.data.entities.SearchKeyword
import com.lanrolor.fantasyhouse.databinding.ActivitySearchInputBinding
import com.lanrolor.fantasyhouse.help.AppConfig
import com.lanrolor.fantasyhouse.report.sensors.SensorsCache
import com.lanrolor.fantasyhouse.ui.book.toplist.TopListActivity
import com.lanrolor.fantasyhouse.ui.book.toplist.TopListTagViewModel
import com.lanrolor.fantasyhouse.ui.widget.dialog.SSListSelectDialog
import com.lanrolor.fantasyhouse.utils.AdFreeManager
import com.lanrolor.fantasyhouse.utils.gone
import com.lanrolor.fantasyhouse.utils.visible
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

/**
 * 搜索入口
 */
class SearchInputActivity : BaseActivity<ActivitySearchInputBinding>(),
    HistoryKeyAdapter.CallBack {

    /**
     * Assigned in initViews before upHistory starts observing, because the observer writes into
     * it.
     */
    private lateinit var historyKeyAdapter: HistoryKeyAdapter
    /**
     * Reused when already set, so a repeated ad load keeps one controller bound to this activity's
     * lifecycle.
     */
    private var adController: BannerAdController? = null
    private var historyData: LiveData<List<SearchKeyword>>? = null
    /**
     * Views and listeners are set up before the page view is reported.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        initViews()
        SensorsCache.reportPageView("搜索页")
    }

    override fun getViewBinding(): ActivitySearchInputBinding {
        return ActivitySearchInputBinding.inflate(this.layoutInflater)
    }

    override fun onResume() {
        super.onResume()
        clearAd()
    }

    /**
     * Hides the banner frame only when AggregateAD reports it is paused; the ad-free flag passed
     * to the callback is not read here.
     */
    private fun clearAd() {
        AdFreeManager.checkAdFreeState {
            if (AggregateAD.isPause()) {
                binding.adFrame.visibility = View.GONE
            }
        }
    }

    private fun initViews() {
        // 历史记录
        historyKeyAdapter = HistoryKeyAdapter(this, this)
        binding.rvHistoryKey.layoutManager = FlexboxLayoutManager(this)
        binding.rvHistoryKey.adapter = historyKeyAdapter
        // 输入框事件
        binding.appBar.etSearch.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch()
                true
            } else {
                false
            }
        }
        binding.ivSearchTagMale.setOnClickListener {
            // 排行
            this.startActivity<TopListActivity>("sex" to TopListTagViewModel.MEN)
        }
        binding.ivSearchTagFemale.setOnClickListener {
            // 排行
            this.startActivity<TopListActivity>("sex" to TopListTagViewModel.WOMEN)
        }
        binding.tvClearHistory.setOnClickListener {
            // Deletion runs on the IO dispatcher with no direct UI update; the observer in
            // upHistory gets the empty list and hides the header and clear button.
            launch(Dispatchers.IO) {
                App.db.searchKeywordDao.deleteAll()
            }
        }

        binding.appBar.ivBack.setOnClickListener { finish() }
        // 搜索按钮
        binding.appBar.tvSearch.setOnClickListener { startSearch() }

        upHistory()
        AdFreeManager.checkAdFreeState {
            if (it) {
                UMengEventHelper.onBannerLoadFailed("搜索页Banner", "免广告")
            } else {
                // The banner space id comes from an integer resource; the controller is created
                // only on the first pass.
                val spaceId = resources.getInteger(R.integer.space_id_search_banner)
                val controller = adController ?: BannerAdController(this, lifecycle, spaceId)
                adController = controller

                // loadAd returns an error text: a non-empty one is logged as a banner failure, and
                // an empty one counts a banner request event.
                val errorLog = controller.loadAd(binding.adFrame)
                if (errorLog.isNotEmpty()) {
                    UMengEventHelper.onBannerLoadFailed("搜索页Banner", errorLog)
                } else {
                    MobclickAgent.onEvent(App.INSTANCE, "event_request_search_banner")
                }
            }
        }
        // 搜索引擎
        initSearchEngine()
    }

    private fun initSearchEngine() {
        refreshSearchEngineIcon()
        binding.appBar.ivSelectBrowser.setOnClickListener {
            // The dialog preselects the current engine's index, and the confirmed position indexes
            // SearchEngine.list, so the title and icon arrays must keep that list's order.
            SSListSelectDialog.show(
                supportFragmentManager,
                resources.getString(R.string.select_search_engine),
                SearchEngine.getTitleList().toTypedArray(),
                SearchEngine.getIconList().toIntArray(),
                SearchEngine.getEngineIndex(AppConfig.aboutSearchEngine)
            ).confirm { position ->
                // 保存新选中内置搜索引擎
                AppConfig.aboutSearchEngine = SearchEngine.list[position].type
                // 刷新当前搜索按钮
                refreshSearchEngineIcon()
            }
        }
    }

    private fun refreshSearchEngineIcon() {
        binding.appBar.ivSelectBrowser.setImageResource(
            SearchEngine.getIconResId(AppConfig.aboutSearchEngine)
        )
    }

    /**
     * 开始一次搜索
     */
    private fun startSearch() {
        // Surrounding whitespace is trimmed, so "  dragon " is searched as "dragon"; an empty
        // query is passed on unchecked.
        startSearchResultActivity(binding.appBar.etSearch.text.toString().trim(), "搜索")
    }

    /**
     * 打开搜索结果页
     */
    private fun startSearchResultActivity(key: String, from: String) {
        SearchResultActivity.openActivity(this, key, from)
    }

    private fun upHistory() {
        historyData = App.db.searchKeywordDao.liveDataByUsage()
        // Each emission replaces all adapter items and shows the history header only when at least
        // one keyword exists.
        historyData?.observe(this) {
            historyKeyAdapter.setItems(it)
            if (it.isNotEmpty()) {
                binding.tvHistory.visible()
                binding.tvClearHistory.visible()
            } else {
                binding.tvHistory.gone()
                binding.tvClearHistory.gone()
            }
        }
    }

    // 搜索历史
    override fun searchHistory(key: String) {
        // Same path as a typed search; only the source tag differs.
        startSearchResultActivity(key, "搜索历史")
    }

}
