/*
 * Shows the reading-record list: a LiveData query from App.db.readRecordDao feeds a
 * BooksAdapterList, and the activity serves as the adapter's callback for opening a book or its
 * info page. Clearing runs on the IO dispatcher through the activity's launch. The menu path also
 * removes hidden, uncached books, then switches to Main to redraw. initData runs again in
 * onRestart, so the query is observed again when the activity returns.
 */
package com.lanrolor.fantasyhouse.ui.about

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.view.isVisible
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseActivity
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.databinding.ActivityReadRecordBinding
import com.lanrolor.fantasyhouse.ui.book.info.BookInfoActivity
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookActivity
import com.lanrolor.fantasyhouse.ui.main.bookshelf.books.BaseBooksAdapter
import com.lanrolor.fantasyhouse.ui.main.bookshelf.books.BooksAdapterList
import com.lanrolor.fantasyhouse.ui.widget.dialog.TitleConfirmDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch


class ReadRecordActivity : BaseActivity<ActivityReadRecordBinding>(),
    BaseBooksAdapter.CallBack {

    override fun getViewBinding(): ActivityReadRecordBinding {
        return ActivityReadRecordBinding.inflate(layoutInflater)
    }

    lateinit var adapter: BooksAdapterList

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        binding.run {
            // The adapter must exist before initData observes, because the observer calls
            // adapter.setItems; onActivityCreated runs initView first for this reason.
            adapter = BooksAdapterList(this@ReadRecordActivity, this@ReadRecordActivity)
            recyclerView.adapter = adapter
            ivBack.setOnClickListener {
                finish()
            }
            tvClear.setOnClickListener {
                // With an empty list the tap does nothing; the confirm dialog appears only when
                // items exist.
                if (adapter.itemCount > 0) {
                    TitleConfirmDialog.show(supportFragmentManager, resources.getString(R.string.dialog_title),resources.getString(R.string.clear_read_record_msg)).listenConfirm {
                        launch(Dispatchers.IO) {
                            App.db.readRecordDao.clear()
                        }
                    }
                }
            }
        }
    }

    private fun initData() {
        App.db.readRecordDao.getAllShow()
            .observe(this) {
                // The empty-state view is shown only when the query returns no records.
                binding.empty.noneReadingRecord.isVisible = it.isEmpty()
                adapter.setItems(it)
            }
    }

    override fun onCompatCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.book_read_record, menu)
        return super.onCompatCreateOptionsMenu(menu)
    }

    override fun onCompatOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_del_record) {
            // The list is copied before leaving the main thread, so the IO loop works on the books
            // shown at tap time.
            val books = adapter.getAllBook().toList()
            launch(Dispatchers.IO) {
                App.db.readRecordDao.clear()
                // Hidden books that are not cached are deleted along with the records
                books.forEach {
                    if (it.isHide) {
                        if (!it.isCache) it.delete()
                    }
                }
                // Adapter notifications must happen on the main thread, so this step is posted
                // back to Main after the deletes.
                launch(Dispatchers.Main) {
                    adapter.notifyDataSetChanged()
                }
            }
        }
        return super.onCompatOptionsItemSelected(item)
    }

    override fun onRestart() {
        super.onRestart()
        initData()
    }

    override fun open(book: Book) {
        ReadBookActivity.openActivity(this, book.bookUrl, book, "阅读记录")
    }

    override fun openBookInfo(book: Book) {
        BookInfoActivity.openActivity(this, book.name, book.author, "阅读记录")
    }

    /**
     * Returns false for every URL, so no book in this list is shown as updating.
     */
    override fun isUpdate(bookUrl: String): Boolean {
        return false
    }


}
