/*
 * Binds the books dialog: the title, subtitle, close button and book list are looked up once, in
 * declaration order, and an absent id throws during construction.
 */
package com.lanrolor.fantasyhouse.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.lanrolor.fantasyhouse.R

// View bindings of the book info, import, sources and audio screens (what the Android Gradle plugin would generate).

class DialogBooksBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvTitle: TextView = rootView.requireViewById(R.id.tv_title)
    @JvmField val tvSubTitle: TextView = rootView.requireViewById(R.id.tv_sub_title)
    @JvmField val ivClose: View = rootView.requireViewById(R.id.iv_close)
    @JvmField val rvBooks: RecyclerView = rootView.requireViewById(R.id.rv_books)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = DialogBooksBinding(v)
        /**
         * inflate routes through bind, so both paths perform the same lookups; attaching with a
         * null parent throws in inflateInto.
         */
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.dialog_books, p, a))
    }
}
