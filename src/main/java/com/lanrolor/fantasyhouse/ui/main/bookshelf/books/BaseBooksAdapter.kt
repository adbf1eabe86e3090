/*
 * Base for shelf book adapters: rows are Book items, and every row action goes out through
 * CallBack, which the hosting screen implements.
 */
package com.lanrolor.fantasyhouse.ui.main.bookshelf.books

import android.content.Context
import androidx.viewbinding.ViewBinding
import com.lanrolor.fantasyhouse.base.adapter.RecyclerAdapter
import com.lanrolor.fantasyhouse.data.entities.Book

/** A list of books whose rows the [CallBack] opens. */
abstract class BaseBooksAdapter<VB : ViewBinding>(context: Context, protected val callBack: CallBack) :
    RecyclerAdapter<Book, VB>(context) {

    interface CallBack {
        fun open(book: Book)
        fun openBookInfo(book: Book)
        /**
         * BooksAdapterList hides a row's update badge while this returns true for its bookUrl.
         */
        fun isUpdate(bookUrl: String): Boolean
    }
}
