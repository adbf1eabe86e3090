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
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.ui.book.toplist.TagPickerView
import com.lanrolor.fantasyhouse.ui.book.toplist.TopListViewPager
import com.lanrolor.fantasyhouse.ui.widget.image.CoverImageView

// View bindings of the search and top-list screens (what the Android Gradle plugin would generate).

/** The search bar included as `app_bar` by the search screens. */
class ViewSearchBarBinding(private val rootView: View) : ViewBinding {
    @JvmField val etSearch: EditText = rootView.requireViewById(R.id.et_search)
    @JvmField val ivBack: ImageView = rootView.requireViewById(R.id.iv_back)
    @JvmField val tvSearch: TextView = rootView.requireViewById(R.id.tv_search)
    @JvmField val ivSelectBrowser: ImageView = rootView.requireViewById(R.id.iv_select_browser)
    override fun getRoot() = rootView
}

class ActivitySearchInputBinding(private val rootView: View) : ViewBinding {
    @JvmField val appBar = ViewSearchBarBinding(rootView.requireViewById(R.id.app_bar))
    @JvmField val rvHistoryKey: RecyclerView = rootView.requireViewById(R.id.rv_history_key)
    @JvmField val ivSearchTagMale: View = rootView.requireViewById(R.id.iv_search_tag_male)
    @JvmField val ivSearchTagFemale: View = rootView.requireViewById(R.id.iv_search_tag_female)
    @JvmField val tvClearHistory: View = rootView.requireViewById(R.id.tv_clear_history)
    @JvmField val tvHistory: View = rootView.requireViewById(R.id.tv_history)
    @JvmField val adFrame: FrameLayout = rootView.requireViewById(R.id.ad_frame)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = ActivitySearchInputBinding(inflateInto(i, R.layout.activity_search_input, p, a))
    }
}

class ItemHistoryKeyBinding(private val rootView: TextView) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = ItemHistoryKeyBinding(inflateInto(i, R.layout.item_history_key, p, a) as TextView)
    }
}

class ActivityToplistBinding(private val rootView: View) : ViewBinding {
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

class ItemToplistBinding(private val rootView: View) : ViewBinding {
    @JvmField val imgViewBookCover: CoverImageView = rootView.requireViewById(R.id.img_view_book_cover)
    @JvmField val textViewBookName: TextView = rootView.requireViewById(R.id.text_view_book_name)
    @JvmField val textViewAuthor: TextView = rootView.requireViewById(R.id.text_view_author)
    @JvmField val textViewNo: TextView = rootView.requireViewById(R.id.text_view_no)
    @JvmField val textViewContent: TextView = rootView.requireViewById(R.id.text_view_content)
    override fun getRoot() = rootView

    companion object {
        fun inflate(i: LayoutInflater, p: ViewGroup?, a: Boolean) = ItemToplistBinding(inflateInto(i, R.layout.item_toplist, p, a))
    }
}
