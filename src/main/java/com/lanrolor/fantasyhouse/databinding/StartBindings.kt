/*
 * Binds the welcome, splash, content, agreement and main screens, and holds inflateInto, the
 * inflate step that the Kotlin bindings in this package share. inflateInto inflates the layout
 * detached, using the parent only for layout params, and then adds the view to the parent when
 * asked. Each binding then resolves its views by id as it is constructed and throws if one is
 * absent.
 */
package com.lanrolor.fantasyhouse.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.lanrolor.fantasyhouse.R

// View bindings of the start screens (what the Android Gradle plugin would generate): the views
// their code looks up, by id.

internal fun inflateInto(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, attach: Boolean): View =
    inflater.inflate(layout, parent, false).also { if (attach) parent!!.addView(it) }

/**
 * The welcome and splash screens each need only ad_frame, and it must be a FrameLayout.
 */
class ActivityWelcomeBinding(private val rootView: View) : ViewBinding {
    @JvmField val adFrame: FrameLayout = rootView.requireViewById(R.id.ad_frame)
    override fun getRoot() = rootView

    companion object {
        /**
         * bind wraps a view that is already inflated, and inflate funnels through it, so both
         * paths perform the same lookup.
         */
        @JvmStatic fun bind(v: View) = ActivityWelcomeBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.activity_welcome, p, a))
    }
}

class ActivitySplashBinding(private val rootView: View) : ViewBinding {
    @JvmField val adFrame: FrameLayout = rootView.requireViewById(R.id.ad_frame)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ActivitySplashBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.activity_splash, p, a))
    }
}

/**
 * ActivityContentBinding and DialogAgreementBinding both use tv_content, but each searches only
 * its own root.
 */
class ActivityContentBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvContent: TextView = rootView.requireViewById(R.id.tv_content)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ActivityContentBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.activity_content, p, a))
    }
}

class DialogAgreementBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvContent: TextView = rootView.requireViewById(R.id.tv_content)
    @JvmField val tvCancel: TextView = rootView.requireViewById(R.id.tv_cancel)
    @JvmField val tvConfirm: TextView = rootView.requireViewById(R.id.tv_confirm)
    override fun getRoot() = rootView

    companion object {
        /**
         * Only bind is offered, so the caller inflates the dialog's view and passes it in.
         */
        @JvmStatic fun bind(v: View) = DialogAgreementBinding(v)
    }
}

/**
 * Needs the tab bar, its four tab labels and the toolbar; an absent one aborts construction with
 * IllegalArgumentException from requireViewById.
 */
class ActivityMainBinding(private val rootView: View) : ViewBinding {
    @JvmField val tabBar: LinearLayout = rootView.requireViewById(R.id.tab_bar)
    @JvmField val tabBookshelf: TextView = rootView.requireViewById(R.id.tab_bookshelf)
    @JvmField val tabDiscover: TextView = rootView.requireViewById(R.id.tab_discover)
    @JvmField val tabCommunity: TextView = rootView.requireViewById(R.id.tab_community)
    @JvmField val tabMy: TextView = rootView.requireViewById(R.id.tab_my)
    @JvmField val toolbar: Toolbar = rootView.requireViewById(R.id.toolbar)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ActivityMainBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.activity_main, p, a))
    }
}
