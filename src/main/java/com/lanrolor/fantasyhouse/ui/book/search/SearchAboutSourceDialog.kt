/*
 * Drives a panel with three modes: a browser toolbar, an expanded list of related sites and a
 * collapsed bar showing a site count. setBrowserBarVisible and setTransViewVisible change the
 * three mode roots, and each call hides the others, so at most one mode shows at a time. The owner
 * reacts through callback properties that are read when each event happens, so they can be
 * assigned after construction. The list's adapter is created on the first showList and reused
 * afterwards.
 */
package com.lanrolor.fantasyhouse.ui.book.search

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvabex.baselib.utils.LogUtils
import com.jalvabex.common.location.isolate.LocationIsolateManager
import com.lanrolor.fantasyhouse.data.entities.SearchBook
import com.lanrolor.fantasyhouse.databinding.FragmentBookSourceAboutBinding

class SearchAboutSourceDialog(
    val context: Context,
    val binding: FragmentBookSourceAboutBinding,
) {

    companion object {
        private const val LOG_TAG = "SearchAboutSourceDialog"
    }

    interface BrowserBarClickListener {
        fun onBack()
        fun onTrans()
        fun onRefresh()
        fun onClose()
    }

    /**
     * In isolate mode the whole trans group is removed, and the toolbar's trans button is made
     * invisible but keeps its space in the layout.
     */
    init {
        if (LocationIsolateManager.isIsolate()) {
            binding.run {
                lyTransGroup.visibility = View.GONE
                lyBrowserTrans.tvBrowserTrans.visibility = View.INVISIBLE
            }
        }
        binding.run {
            // consume clicks so they do not reach the views below
            lyTrans.ivTransBg.setOnClickListener {

            }
            lyBrowserTrans.root.setOnClickListener {

            }
            lyTrans.root.setOnClickListener {
                // Tapping the expanded list collapses it. The count comes from the attached
                // adapter, or 0 before any showList has attached one.
                hideList(binding.lyTrans.rvTrans.adapter?.itemCount ?: 0)
            }
            lyTransHide.root.setOnClickListener {
                // The collapsed bar does not expand itself; the owner must call showList or
                // showLoading in response.
                showListClickListener?.invoke()
            }
        }
    }

    /**
     * Both list modes are hidden whatever the value, so passing false leaves all three modes gone.
     */
    private fun setBrowserBarVisible(value: Boolean) {
        LogUtils.i(LOG_TAG, "setBrowserBarVisible visible=$value")
        binding.run {
            if (value) {
                if (lyBrowserTrans.root.visibility != View.VISIBLE) {
                    lyBrowserTrans.root.visibility = View.VISIBLE
                }
            } else {
                if (lyBrowserTrans.root.visibility != View.GONE) {
                    lyBrowserTrans.root.visibility = View.GONE
                }
            }
            if (lyTrans.root.visibility != View.GONE) {
                lyTrans.root.visibility = View.GONE
            }
            if (lyTransHide.root.visibility != View.GONE) {
                lyTransHide.root.visibility = View.GONE
            }
        }
    }

    /**
     * true shows the expanded list and hides the collapsed bar, and false does the reverse. The
     * browser bar is hidden either way, and a log line is written only when a view actually
     * changes.
     */
    private fun setTransViewVisible(value: Boolean) {
        LogUtils.i(LOG_TAG, "setTransViewVisible visible=$value")
        binding.run {
            if (value) {
                if (lyTrans.root.visibility != View.VISIBLE) {
                    lyTrans.root.visibility = View.VISIBLE
                    LogUtils.i(LOG_TAG, "设置列表模式 可见")
                }
                if (lyTransHide.root.visibility != View.GONE) {
                    lyTransHide.root.visibility = View.GONE
                    LogUtils.i(LOG_TAG, "设置隐藏模式 不可见")
                }
            } else {
                if (lyTrans.root.visibility != View.GONE) {
                    lyTrans.root.visibility = View.GONE
                    LogUtils.i(LOG_TAG, "设置列表模式 不可见")

                }
                if (lyTransHide.root.visibility != View.VISIBLE) {
                    lyTransHide.root.visibility = View.VISIBLE
                    LogUtils.i(LOG_TAG, "设置隐藏模式 可见")
                }
            }
            if (lyBrowserTrans.root.visibility != View.GONE) {
                lyBrowserTrans.root.visibility = View.GONE
                LogUtils.i(LOG_TAG, "设置浏览器模式 不可见")
            }
        }
    }

    /**
     * Collapses the list, writes count into the bar's title, then fires hideListCallback.
     */
    fun hideList(count: Int = 0) {
        setTransViewVisible(false)
        binding.lyTransHide.tvTransHideTitle.text = "展开可净化书源($count)"
        hideListCallback?.invoke()
    }

    /**
     * Each call replaces the four toolbar listeners, so only the last listener passed is used.
     */
    fun setBrowserBarListener(listener: BrowserBarClickListener) {
        binding.lyBrowserTrans.run {
            ivBrowserBack.setOnClickListener {
                listener.onBack()
            }
            tvBrowserClose.setOnClickListener {
                listener.onClose()
            }
            ivBrowserRefresh.setOnClickListener {
                listener.onRefresh()
            }
            tvBrowserTrans.setOnClickListener {
                // onTrans fires only while setEnableBrowserTrans last enabled the button.
                if (tvBrowserTrans.isEnabled) {
                    listener.onTrans()
                }
            }
        }
    }

    fun setEnableBrowserTrans(isEnable: Boolean) {
        binding.lyBrowserTrans.tvBrowserTrans.run {
            // The enabled state and the label are changed together, so the text matches whether
            // onTrans can fire.
            isEnabled = isEnable
            text = if (isEnable) "净化阅读" else "暂无净化阅读"
        }
    }

    /**
     * hideListCallback runs after every hideList, including taps on the list. showListCallback
     * runs after showList but not after showLoading.
     */
    var hideListCallback: (() -> Unit)? = null
    var showListCallback: (() -> Unit)? = null

    var itemClickListener: ((SearchBook) -> Unit)? = null

    var showListClickListener: (() -> Unit)? = null

    fun showBrowserBar() {
        setBrowserBarVisible(true)
    }

    /**
     * With key "abc" and three items, the title quotes abc and the count line reports 3, and the
     * loader is hidden. With an empty list the loader shows instead; the finish message needs
     * showLoadFinish.
     */
    fun showList(key: String, list: List<SearchBook>, icon: Int) {
        setTransViewVisible(true)
        binding.lyTrans.run {
            LogUtils.i(LOG_TAG, "showList list.size=${list.size}")
            ivTransIcon.setImageResource(icon)
            tvTransTitle.text = "\"$key\"相关网站"
            tvTransWebsiteCount.text = "共${list.size}个站点"
            // An existing layout manager is kept, and one is created only on the first call.
            rvTrans.layoutManager = rvTrans.layoutManager
                ?: LinearLayoutManager(rvTrans.context)
            var adapter = rvTrans.adapter as? SearchAboutSourceAdapter
            if (adapter == null) {
                adapter = SearchAboutSourceAdapter(rvTrans.context)
                // The listener is attached only when the adapter is created. It reads
                // itemClickListener at click time, so a later reassignment still takes effect.
                adapter.setOnItemClickListener { _, _item ->
                    itemClickListener?.invoke(_item)
                }
            }
            rvTrans.adapter = adapter
            adapter.setItems(list)
            adapter.notifyItemRangeChanged(0, list.size)
            if (list.isNotEmpty()) {
                loadingView.hideLoading()
            } else {
                loadingView.showLoading()
            }
        }
        showListCallback?.invoke()
    }

    fun showLoadFinish() {
        // Visibility is left as it is, so the message is seen only if the list is already
        // expanded.
        binding.lyTrans.loadingView.showFinish("没有可净化书源，重新搜索试试～")
    }

    fun showLoading() {
        // Shows the expanded list without firing showListCallback.
        setTransViewVisible(true)
        binding.lyTrans.loadingView.showLoading()
    }

}
