/*
 * Lists the non-local books that have chapter texts in BookChapterCache and lets the user delete a
 * book's cache. upBooks rebuilds the list on every resume, and the adapter reads the shared books
 * field and editMode when binding rows. Deleting a cache clears the book's folder and flag, then
 * reloads, which drops that book because its cached count is now zero.
 */
package com.lanrolor.fantasyhouse.ui.book.cache

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseActivity
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.databinding.ActivityCacheBinding
import com.lanrolor.fantasyhouse.ui.book.read.BookChapterCache

/** Downloads: the books with cached chapters, how many of the total; edit lets a book's cache be deleted. */
class CacheActivity : BaseActivity<ActivityCacheBinding>() {

    /**
     * While true, every row shows its delete control.
     */
    private var editMode = false
    private var books: List<Book> = emptyList()

    override fun getViewBinding() = ActivityCacheBinding.inflate(layoutInflater)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        binding.topBar.ivBack.setOnClickListener { finish() }
        binding.topBar.tvEdit.setOnClickListener {
            editMode = !editMode
            binding.topBar.tvEdit.setText(if (editMode) R.string.cache_done_edit else R.string.cache_edit)
            // Rebinds every row so their delete controls appear or hide together.
            binding.recyclerView.adapter?.notifyDataSetChanged()
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = Adapter()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume keeps counts current after chapters are cached elsewhere.
        upBooks()
    }

    private fun upBooks() {
        books = App.db.bookDao.all.filter { !it.isLocalBook() && BookChapterCache.cachedCount(it) > 0 }
        binding.tvEmpty.visibility = if (books.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = books.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Rows are built in code: child 0 is the title and count, filling the width, and child
            // 1 is the delete control.
            val row = LinearLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                gravity = Gravity.CENTER_VERTICAL
                setPadding(32, 24, 32, 24)
                addView(TextView(context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(TextView(context).apply { setText(R.string.cache_delete); setPadding(24, 0, 0, 0) })
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val book = books[position]
            val row = holder.itemView as LinearLayout
            // The cached catalog's size is preferred, falling back to the stored chapter count;
            // e.g. 12 texts cached of a 120-chapter catalog show 12 and 120.
            val total = BookChapterCache.getToc(book)?.size ?: book.totalChapterNum
            (row.getChildAt(0) as TextView).text =
                "${book.name}\n" + getString(R.string.cache_count, BookChapterCache.cachedCount(book), total)
            row.getChildAt(1).visibility = if (editMode) android.view.View.VISIBLE else android.view.View.GONE
            row.getChildAt(1).setOnClickListener {
                BookChapterCache.delete(book)
                book.isCache = false
                // The row is updated only if the book still exists in the database.
                if (App.db.bookDao.getBook(book.bookUrl) != null) App.db.bookDao.update(book)
                upBooks()
            }
        }
    }
}
