/*
 * Binds the search input, search result, top list, source search and source browser screens, plus
 * their list rows. Each class resolves its views by id in property initializers, so a binding
 * either holds every view or its constructor throws IllegalArgumentException. Screens that include
 * the search bar, the empty page or the no-network page wrap those includes in nested bindings.
 * Each nested binding searches only inside its included root.
 */
package com.lanrolor.fantasyhouse.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.ui.book.toplist.TagPickerView
import com.lanrolor.fantasyhouse.ui.book.toplist.TopListViewPager
import com.lanrolor.fantasyhouse.ui.widget.image.CoverImageView
import com.lanrolor.fantasyhouse.web.browser.Browser
import me.jingbin.progress.WebProgress

// View bindings of the search, top-list and source-browser screens (what the Android Gradle plugin would generate).

/** The search bar included as `app_bar` by the search screens. */
class ViewSearchBarBinding(private val rootView: View) : ViewBinding {
    @JvmField val etSearch: EditText = rootView.requireViewById(R.id.et_search)
    @JvmField val ivBack: ImageView = rootView.requireViewById(R.id.iv_back)
    @JvmField val tvSearch: TextView = rootView.requireViewById(R.id.tv_search)
    @JvmField val ivSelectBrowser: ImageView = rootView.requireViewById(R.id.iv_select_browser)
    override fun getRoot() = rootView
}

class ActivitySearchInputBinding(private val rootView: View) : ViewBinding {
    /**
     * Builds the bar's binding from the view with id app_bar; if that view lacks et_search,
     * iv_back, tv_search or iv_select_browser, the whole screen's binding fails.
     */
    @JvmField val appBar = ViewSearchBarBinding(rootView.requireViewById(R.id.app_bar))
    @JvmField val rvHistoryKey: RecyclerView = rootView.requireViewById(R.id.rv_history_key)
    @JvmField val ivSearchTagMale: View = rootView.requireViewById(R.id.iv_search_tag_male)
    @JvmField val ivSearchTagFemale: View = rootView.requireViewById(R.id.iv_search_tag_female)
    @JvmField val tvClearHistory: View = rootView.requireViewById(R.id.tv_clear_history)
    @JvmField val tvHistory: View = rootView.requireViewById(R.id.tv_history)
    /**
     * ad_frame is declared as a FrameLayout, so a container of another type under this id throws
     * ClassCastException at the assignment.
     */
    @JvmField val adFrame: FrameLayout = rootView.requireViewById(R.id.ad_frame)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = ActivitySearchInputBinding(inflateInto(i, R.layout.activity_search_input, p, a))
    }
}

/**
 * The item layout is a single TextView, so the binding holds only the root itself and exposes no
 * fields.
 */
class ItemHistoryKeyBinding(private val rootView: TextView) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = ItemHistoryKeyBinding(inflateInto(i, R.layout.item_history_key, p, a) as TextView)
    }
}

class ActivityToplistBinding(private val rootView: View) : ViewBinding {
    /**
     * scroll_picker and vp_top_list must be the app's own TagPickerView and TopListViewPager,
     * since the declared types force those casts.
     */
    @JvmField val scrollPicker: TagPickerView = rootView.requireViewById(R.id.scroll_picker)
    @JvmField val vpTopList: TopListViewPager = rootView.requireViewById(R.id.vp_top_list)
    @JvmField val ivChangeGender: ImageView = rootView.requireViewById(R.id.iv_change_gender)
    @JvmField val ivBack: View = rootView.requireViewById(R.id.iv_back)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = ActivityToplistBinding(inflateInto(i, R.layout.activity_toplist, p, a))
    }
}

/**
 * Holds the five views of one top-list row, all looked up when the row's binding is created.
 */
class ItemToplistBinding(private val rootView: View) : ViewBinding {
    @JvmField val imgViewBookCover: CoverImageView = rootView.requireViewById(R.id.img_view_book_cover)
    @JvmField val textViewBookName: TextView = rootView.requireViewById(R.id.text_view_book_name)
    @JvmField val textViewAuthor: TextView = rootView.requireViewById(R.id.text_view_author)
    @JvmField val textViewNo: TextView = rootView.requireViewById(R.id.text_view_no)
    @JvmField val textViewContent: TextView = rootView.requireViewById(R.id.text_view_content)
    override fun getRoot() = rootView

    companion object {
        /**
         * All three arguments are required; with attach false, the row takes the parent's layout
         * params but is not added to the parent.
         */
        fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = ItemToplistBinding(inflateInto(i, R.layout.item_toplist, p, a))
    }
}

class ItemSearchBinding(private val rootView: View) : ViewBinding {
    @JvmField val ivCover: CoverImageView = rootView.requireViewById(R.id.iv_cover)
    @JvmField val tvName: TextView = rootView.requireViewById(R.id.tv_name)
    @JvmField val tvAuthor: TextView = rootView.requireViewById(R.id.tv_author)
    @JvmField val tvLasted: TextView = rootView.requireViewById(R.id.tv_lasted)
    @JvmField val tvIntroduce: TextView = rootView.requireViewById(R.id.tv_introduce)
    @JvmField val tvOrigin: TextView = rootView.requireViewById(R.id.tv_origin)
    override fun getRoot() = rootView

    companion object {
        fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = ItemSearchBinding(inflateInto(i, R.layout.item_search, p, a))
    }
}

class ActivitySearchResultBinding(private val rootView: View) : ViewBinding {
    /**
     * Reuses the search bar binding on this screen's app_bar, alongside a TabLayout and a
     * ViewPager2.
     */
    @JvmField val appBar = ViewSearchBarBinding(rootView.requireViewById(R.id.app_bar))
    @JvmField val tabLayout: TabLayout = rootView.requireViewById(R.id.tab_layout)
    @JvmField val viewPager: ViewPager2 = rootView.requireViewById(R.id.view_pager)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = ActivitySearchResultBinding(inflateInto(i, R.layout.activity_search_result, p, a))
    }
}

/** The no-network page included as `no_network`: itself and its retry. */
class ViewNoNetworkBinding(private val rootView: View) : ViewBinding {
    /**
     * Points at the root itself rather than a child, so callers can show or hide the whole page
     * through this field.
     */
    @JvmField val viewNoNetwork: View = rootView
    @JvmField val tvRefresh: TextView = rootView.requireViewById(R.id.tv_refresh)
    override fun getRoot() = rootView
}

class FragmentBookSourceSearchBinding(private val rootView: View) : ViewBinding {
    @JvmField val rvBooks: RecyclerView = rootView.requireViewById(R.id.rv_books)
    /**
     * The empty and no-network includes are bound by their include ids, and the no-network one
     * must contain tv_refresh.
     */
    @JvmField val empty = ViewSearchResultEmptyBinding.bind(rootView.requireViewById(R.id.empty))
    @JvmField val noNetwork = ViewNoNetworkBinding(rootView.requireViewById(R.id.no_network))
    override fun getRoot() = rootView

    companion object {
        /**
         * Only bind exists, so the caller passes in a view that is already inflated.
         */
        @JvmStatic fun bind(v: View) = FragmentBookSourceSearchBinding(v)
    }
}

class ActivitySourceBrowserBinding(private val rootView: View) : ViewBinding {
    /**
     * All eight views are required, and webProgress and sourceBrowser must be a WebProgress and
     * the app's Browser, or the assignment throws ClassCastException.
     */
    @JvmField val ivHomePage: View = rootView.requireViewById(R.id.iv_home_page)
    @JvmField val ivBackward: View = rootView.requireViewById(R.id.iv_backward)
    @JvmField val ivForward: View = rootView.requireViewById(R.id.iv_forward)
    @JvmField val ivLink: View = rootView.requireViewById(R.id.iv_link)
    @JvmField val ivCollect: ImageView = rootView.requireViewById(R.id.iv_collect)
    @JvmField val btnPurifyReading: View = rootView.requireViewById(R.id.btn_purify_reading)
    @JvmField val webProgress: WebProgress = rootView.requireViewById(R.id.web_progress)
    @JvmField val sourceBrowser: Browser = rootView.requireViewById(R.id.source_browser)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = ActivitySourceBrowserBinding(inflateInto(i, R.layout.activity_source_browser, p, a))
    }
}
