/*
 * Binds the book's more-options dialog and the cache screen. Views are resolved when the binding
 * is constructed, and requireViewById throws if an id is absent.
 */
package com.lanrolor.fantasyhouse.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.ui.widget.image.CoverImageView

// View bindings of the reader's screens that the first commit lacks.

class DialogReadBookMoreBinding(private val rootView: View) : ViewBinding {
    @JvmField val ivCover: CoverImageView = rootView.requireViewById(R.id.iv_cover)
    @JvmField val tvBookName: TextView = rootView.requireViewById(R.id.tv_book_name)
    @JvmField val tvBookAuthor: TextView = rootView.requireViewById(R.id.tv_book_author)
    @JvmField val rvItems: RecyclerView = rootView.requireViewById(R.id.rv_items)
    override fun getRoot() = rootView

    companion object {
        /**
         * Only bind is offered, so the caller supplies a dialog view that is already inflated.
         */
        @JvmStatic fun bind(v: View) = DialogReadBookMoreBinding(v)
    }
}

class ActivityCacheBinding(private val rootView: View) : ViewBinding {
    /**
     * The top_bar view is found first and passed to ViewBookCacheTopBarBinding.bind while this
     * binding is being constructed.
     */
    @JvmField val topBar = ViewBookCacheTopBarBinding.bind(rootView.requireViewById(R.id.top_bar))
    @JvmField val recyclerView: RecyclerView = rootView.requireViewById(R.id.recycler_view)
    @JvmField val tvEmpty: TextView = rootView.requireViewById(R.id.tv_empty)
    override fun getRoot() = rootView

    companion object {
        /**
         * Java callers can call inflate(inflater) alone, because parent defaults to null and
         * attach to false.
         */
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) =
            ActivityCacheBinding(inflateInto(i, R.layout.activity_cache, p, a))
    }
}
