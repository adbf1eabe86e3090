/*
 * Typed view holders for the community tab: its top screen, a book-list pager screen, two
 * pull-to-refresh list screens, a user review screen, and rows for book lists, their details and
 * reviews. Each binding resolves its children by id as it is built, so a root missing any id
 * throws from requireViewById during bind. bind wraps an existing root. inflate passes the fixed
 * layout id, parent and attach flag to inflateInto, then binds the result.
 */
package com.lanrolor.fantasyhouse.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.lanrolor.fantasyhouse.R

// View bindings of the community tab's screens and rows (what the Android Gradle plugin would generate).

class FragmentCommunityBinding(private val rootView: View) : ViewBinding {
    /**
     * tvSearch is a plain View, so only View members, such as click listeners, are reachable
     * without a cast.
     */
    @JvmField val tvSearch: android.view.View = rootView.requireViewById(R.id.tv_search)
    /**
     * The pager and the tab strip are found independently; this binding does not connect them.
     */
    @JvmField val vpCommunity: androidx.viewpager2.widget.ViewPager2 = rootView.requireViewById(R.id.vp_community)
    @JvmField val tlCommunity: com.google.android.material.tabs.TabLayout = rootView.requireViewById(R.id.tl_community)
    /**
     * getRoot returns exactly the view that was passed to bind or produced by inflate.
     */
    override fun getRoot() = rootView

    companion object {
        /**
         * bind runs every lookup at once. The binding keeps the views it found, so later field
         * access does no further search.
         */
        @JvmStatic fun bind(v: View) = FragmentCommunityBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.fragment_community, p, a))
    }
}

class FragmentCommunityBookListBinding(private val rootView: View) : ViewBinding {
    /**
     * Has the same pager-plus-tabs shape as FragmentCommunityBinding, without the search view.
     */
    @JvmField val vpBookList: androidx.viewpager2.widget.ViewPager2 = rootView.requireViewById(R.id.vp_book_list)
    @JvmField val tlBookList: com.google.android.material.tabs.TabLayout = rootView.requireViewById(R.id.tl_book_list)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = FragmentCommunityBookListBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.fragment_community_book_list, p, a))
    }
}

class FragmentCommunityContentBinding(private val rootView: View) : ViewBinding {
    /**
     * The content and details screens have identical fields. bind checks only ids, so either class
     * would accept the other's root as long as the ids match.
     */
    @JvmField val refresh: com.scwang.smart.refresh.layout.SmartRefreshLayout = rootView.requireViewById(R.id.refresh)
    @JvmField val rvBookList: androidx.recyclerview.widget.RecyclerView = rootView.requireViewById(R.id.rv_book_list)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = FragmentCommunityContentBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.fragment_community_content, p, a))
    }
}

/**
 * Differs from FragmentCommunityContentBinding only in the layout resource its inflate uses.
 */
class FragmentCommunityBookListDetailsBinding(private val rootView: View) : ViewBinding {
    @JvmField val refresh: com.scwang.smart.refresh.layout.SmartRefreshLayout = rootView.requireViewById(R.id.refresh)
    @JvmField val rvBookList: androidx.recyclerview.widget.RecyclerView = rootView.requireViewById(R.id.rv_book_list)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = FragmentCommunityBookListDetailsBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.fragment_community_book_list_details, p, a))
    }
}

/**
 * Only the back view is bound; the review screen's other views must be reached through getRoot.
 */
class ActivityUserBookReviewBinding(private val rootView: View) : ViewBinding {
    @JvmField val ivBack: android.view.View = rootView.requireViewById(R.id.iv_back)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ActivityUserBookReviewBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.activity_user_book_review, p, a))
    }
}

/**
 * Three TextViews and nothing else, so each row's text can be set directly.
 */
class ItemCommunityBookListBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvTitle: android.widget.TextView = rootView.requireViewById(R.id.tv_title)
    @JvmField val tvContent: android.widget.TextView = rootView.requireViewById(R.id.tv_content)
    @JvmField val tvBooks: android.widget.TextView = rootView.requireViewById(R.id.tv_books)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ItemCommunityBookListBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.item_community_book_list, p, a))
    }
}

/**
 * A row of a book list's details: a CoverImageView for the cover and four TextViews.
 */
class ItemCommunityBookListDetailsBinding(private val rootView: View) : ViewBinding {
    @JvmField val ivCover: com.lanrolor.fantasyhouse.ui.widget.image.CoverImageView = rootView.requireViewById(R.id.iv_cover)
    @JvmField val tvBookName: android.widget.TextView = rootView.requireViewById(R.id.tv_book_name)
    @JvmField val tvAuthor: android.widget.TextView = rootView.requireViewById(R.id.tv_author)
    @JvmField val tvRemark: android.widget.TextView = rootView.requireViewById(R.id.tv_remark)
    @JvmField val tvAdd: android.widget.TextView = rootView.requireViewById(R.id.tv_add)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ItemCommunityBookListDetailsBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.item_community_book_list_details, p, a))
    }
}

/**
 * A review row: the book's name and cover (civBook), the review text, and who wrote it and when.
 * The avatar is a plain ImageView, while the book cover uses CoverImageView.
 */
class ItemCommunityBookReviewBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvBookName: android.widget.TextView = rootView.requireViewById(R.id.tv_book_name)
    @JvmField val tvContent: android.widget.TextView = rootView.requireViewById(R.id.tv_content)
    @JvmField val tvUserName: android.widget.TextView = rootView.requireViewById(R.id.tv_user_name)
    @JvmField val tvDate: android.widget.TextView = rootView.requireViewById(R.id.tv_date)
    @JvmField val ivUserAvatar: android.widget.ImageView = rootView.requireViewById(R.id.iv_user_avatar)
    @JvmField val civBook: com.lanrolor.fantasyhouse.ui.widget.image.CoverImageView = rootView.requireViewById(R.id.civ_book)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ItemCommunityBookReviewBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.item_community_book_review, p, a))
    }
}

/**
 * Keeps the avatar, name, date and content of the review row above but has no book name or cover,
 * so code that binds book fields cannot target it.
 */
class ItemCommunityFriendBookReviewBinding(private val rootView: View) : ViewBinding {
    @JvmField val ivUserAvatar: android.widget.ImageView = rootView.requireViewById(R.id.iv_user_avatar)
    @JvmField val tvUserName: android.widget.TextView = rootView.requireViewById(R.id.tv_user_name)
    @JvmField val tvDate: android.widget.TextView = rootView.requireViewById(R.id.tv_date)
    @JvmField val tvContent: android.widget.TextView = rootView.requireViewById(R.id.tv_content)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ItemCommunityFriendBookReviewBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.item_community_friend_book_review, p, a))
    }
}
