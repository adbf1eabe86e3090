/*
 * Typed view holders for the bookshelf tab: the empty state, book and group cells in grid and list
 * form, add and ad cells, two dialogs and one screen. Each binding takes a root view and resolves
 * its child views by id once, in property initialisers, so construction fails immediately if the
 * root lacks an id. The companion's bind wraps an existing root. inflate, where present, passes
 * the layout id, parent and attach flag to inflateInto and binds the view it returns.
 */
package com.lanrolor.fantasyhouse.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.lanrolor.fantasyhouse.R

// View bindings of the bookshelf tab's rows and dialogs (what the Android Gradle plugin would generate).

class LayoutBookshelfEmptyBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvGoSearch: android.widget.TextView = rootView.requireViewById(R.id.tv_go_search)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = LayoutBookshelfEmptyBinding(v)
        /**
         * Each class fixes its own layout id, so the fields always match the layout inflated here.
         * bind alone accepts any root that has the right ids.
         */
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.layout_bookshelf_empty, p, a))
    }
}

/**
 * The grid-mode book cell. Its list counterpart below repeats these fields and adds the
 * reading-chapter label.
 */
class ItemBookshelfGridAkakaBinding(private val rootView: View) : ViewBinding {
    @JvmField val ivCover: com.lanrolor.fantasyhouse.ui.widget.image.CoverImageView = rootView.requireViewById(R.id.iv_cover)
    @JvmField val tvBookName: android.widget.TextView = rootView.requireViewById(R.id.tv_book_name)
    @JvmField val cbCheck: android.widget.CheckBox = rootView.requireViewById(R.id.cb_check)
    @JvmField val tvUpdated: android.widget.TextView = rootView.requireViewById(R.id.tv_updated)
    /**
     * redHost is typed as a plain View, so only View members can be used on it without a cast.
     */
    @JvmField val redHost: android.view.View = rootView.requireViewById(R.id.red_host)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ItemBookshelfGridAkakaBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.item_bookshelf_grid_akaka, p, a))
    }
}

/**
 * Has the same field names as the grid cell plus tvBookReadingChapter, so row code can set the
 * shared views the same way in both modes.
 */
class ItemBookshelfListAkakaBinding(private val rootView: View) : ViewBinding {
    @JvmField val ivCover: com.lanrolor.fantasyhouse.ui.widget.image.CoverImageView = rootView.requireViewById(R.id.iv_cover)
    @JvmField val tvBookName: android.widget.TextView = rootView.requireViewById(R.id.tv_book_name)
    @JvmField val tvBookReadingChapter: android.widget.TextView = rootView.requireViewById(R.id.tv_book_reading_chapter)
    @JvmField val cbCheck: android.widget.CheckBox = rootView.requireViewById(R.id.cb_check)
    @JvmField val tvUpdated: android.widget.TextView = rootView.requireViewById(R.id.tv_updated)
    @JvmField val redHost: android.view.View = rootView.requireViewById(R.id.red_host)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ItemBookshelfListAkakaBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.item_bookshelf_list_akaka, p, a))
    }
}

/**
 * The grid-mode group tile: a name and four cover slots, matching ShowBookGroup's list of up to
 * four covers. When a group has fewer covers, the later slots have no matching list entry.
 */
class ItemBookshelfGridGroupBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvBookName: android.widget.TextView = rootView.requireViewById(R.id.tv_book_name)
    @JvmField val ivC1: com.lanrolor.fantasyhouse.ui.widget.image.CoverImageView = rootView.requireViewById(R.id.iv_c1)
    @JvmField val ivC2: com.lanrolor.fantasyhouse.ui.widget.image.CoverImageView = rootView.requireViewById(R.id.iv_c2)
    @JvmField val ivC3: com.lanrolor.fantasyhouse.ui.widget.image.CoverImageView = rootView.requireViewById(R.id.iv_c3)
    @JvmField val ivC4: com.lanrolor.fantasyhouse.ui.widget.image.CoverImageView = rootView.requireViewById(R.id.iv_c4)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ItemBookshelfGridGroupBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.item_bookshelf_grid_group, p, a))
    }
}

/**
 * The list-mode group row. Its cover slots are plain ImageView, unlike the grid tile's
 * CoverImageView, so code that uses CoverImageView members cannot be shared with these fields.
 */
class ItemBookshelfListGroupAkakaBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvBookName: android.widget.TextView = rootView.requireViewById(R.id.tv_book_name)
    @JvmField val tvBookReadingChapter: android.widget.TextView = rootView.requireViewById(R.id.tv_book_reading_chapter)
    @JvmField val ivC1: android.widget.ImageView = rootView.requireViewById(R.id.iv_c1)
    @JvmField val ivC2: android.widget.ImageView = rootView.requireViewById(R.id.iv_c2)
    @JvmField val ivC3: android.widget.ImageView = rootView.requireViewById(R.id.iv_c3)
    @JvmField val ivC4: android.widget.ImageView = rootView.requireViewById(R.id.iv_c4)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ItemBookshelfListGroupAkakaBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.item_bookshelf_list_group_akaka, p, a))
    }
}

/**
 * The add and ad cells look up no children. The binding only carries the root, so bind cannot fail
 * on a missing id.
 */
class ItemBookshelfGridAddBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ItemBookshelfGridAddBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.item_bookshelf_grid_add, p, a))
    }
}

class ItemBookshelfListAddBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ItemBookshelfListAddBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.item_bookshelf_list_add, p, a))
    }
}

class ItemBookshelfGridAdBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ItemBookshelfGridAdBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.item_bookshelf_grid_ad, p, a))
    }
}

class ItemBookshelfListAdBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ItemBookshelfListAdBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.item_bookshelf_list_ad, p, a))
    }
}

/**
 * Has bind but no inflate, so the caller inflates the dialog layout itself and passes a root that
 * must contain rv_groups.
 */
class DialogGroupsBinding(private val rootView: View) : ViewBinding {
    @JvmField val rvGroups: androidx.recyclerview.widget.RecyclerView = rootView.requireViewById(R.id.rv_groups)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = DialogGroupsBinding(v)
    }
}

/**
 * Only the back view of the push book list screen is looked up; any other views must be reached
 * through getRoot.
 */
class ActivityPushBookListBinding(private val rootView: View) : ViewBinding {
    @JvmField val ivBack: android.view.View = rootView.requireViewById(R.id.iv_back)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ActivityPushBookListBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.activity_push_book_list, p, a))
    }
}

/**
 * Like DialogGroupsBinding, this offers only bind. The root must hold the message text, the join
 * text and the close view.
 */
class DialogQqGroupJoinBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvMsg: android.widget.TextView = rootView.requireViewById(R.id.tv_msg)
    @JvmField val tvJoinQqGroup: android.widget.TextView = rootView.requireViewById(R.id.tv_join_qq_group)
    @JvmField val ivClose: android.view.View = rootView.requireViewById(R.id.iv_close)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = DialogQqGroupJoinBinding(v)
    }
}
