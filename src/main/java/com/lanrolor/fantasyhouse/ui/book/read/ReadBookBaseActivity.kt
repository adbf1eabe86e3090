package com.lanrolor.fantasyhouse.ui.book.read

import com.lanrolor.fantasyhouse.base.VMBaseActivity
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.databinding.ActivityBookReadBinding

/** The reader's base: its binding and view model, and caching a whole book. */
abstract class ReadBookBaseActivity : VMBaseActivity<ActivityBookReadBinding, ReadBookViewModel>() {

    override fun getViewBinding() = ActivityBookReadBinding.inflate(layoutInflater)

    /** Caches every chapter of [book] (the reward video, if any, is behind: ReadCacheBookHelper). */
    open fun startCache(book: Book) {
        viewModel.cacheBook(book)
    }
}
