/*
 * Binds the reading-record and about screens of the My tab. Each binding resolves its views in its
 * property initializers, so constructing one throws IllegalArgumentException if an id is absent.
 * Included layouts are wrapped in their own binding classes, which repeat the lookup inside the
 * included root.
 */
package com.lanrolor.fantasyhouse.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.lanrolor.fantasyhouse.R

// View bindings of the My tab's screens (what the Android Gradle plugin would generate; an <include> with an
// id is the included layout's binding).

class ActivityReadRecordBinding(private val rootView: View) : ViewBinding {
    @JvmField val recyclerView: RecyclerView = rootView.requireViewById(R.id.recycler_view)
    @JvmField val ivBack: View = rootView.requireViewById(R.id.iv_back)
    @JvmField val tvClear: View = rootView.requireViewById(R.id.tv_clear)
    /**
     * The empty-state include is found by its include id, and then none_reading_record is looked
     * up inside it, so both must exist.
     */
    @JvmField val empty = LayoutReadRecordEmptyBinding(rootView.requireViewById(R.id.empty))
    override fun getRoot() = rootView

    companion object {
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) =
            ActivityReadRecordBinding(inflateInto(i, R.layout.activity_read_record, p, a))
    }
}

class LayoutReadRecordEmptyBinding(private val rootView: View) : ViewBinding {
    @JvmField val noneReadingRecord: View = rootView.requireViewById(R.id.none_reading_record)
    override fun getRoot() = rootView
}

class ActivityAboutAppInfoBinding(private val rootView: View) : ViewBinding {
    /**
     * The same pattern applies to the title bar: the toolbar is searched for only within the
     * title_bar view.
     */
    @JvmField val titleBar = LayoutTitleBarBinding(rootView.requireViewById(R.id.title_bar))
    @JvmField val tvInformation: TextView = rootView.requireViewById(R.id.tv_information)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) =
            ActivityAboutAppInfoBinding(inflateInto(i, R.layout.activity_about_app_info, p, a))
    }
}

/**
 * Has no inflate, so it is only ever built from a view found inside another layout.
 */
class LayoutTitleBarBinding(private val rootView: View) : ViewBinding {
    @JvmField val toolbar: Toolbar = rootView.requireViewById(R.id.toolbar)
    override fun getRoot() = rootView
}
