package com.lanrolor.fantasyhouse.ui.book.read

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.help.ReadBookAdHelper
import com.lanrolor.fantasyhouse.service.help.ReadBook
import com.lanrolor.fantasyhouse.utils.getViewModel
import org.jetbrains.anko.internals.AnkoInternals

/** The reader: a book's chapters as pages, its menu and dialogs. */
class ReadBookActivity : ReadBookBaseActivity() {
    companion object {
        fun openActivity(fragment: Fragment, bookUrl: String, book: Book, entrance: String, vararg params: Pair<String, Any?>) =
            openActivity(fragment.requireActivity(), bookUrl, book, entrance, *params)

        fun openActivity(context: Context, bookUrl: String, book: Book, entrance: String, vararg params: Pair<String, Any?>) =
            AnkoInternals.internalStartActivity(
                context, ReadBookActivity::class.java,
                arrayOf("bookUrl" to bookUrl, "bookName" to book.name, "entrance" to entrance, *params)
            )
    }

    public override val viewModel: ReadBookViewModel
        get() = getViewModel(ReadBookViewModel::class.java)
    lateinit var adHelper: ReadBookAdHelper

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val bookUrl = intent.getStringExtra("bookUrl") ?: ""
        adHelper = ReadBookAdHelper(this, binding)
        ReadBook.book = App.db.bookDao.getBook(bookUrl)
        binding.readMenu.tvTitle.text = ReadBook.book?.name
    }
}
