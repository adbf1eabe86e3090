/*
 * Imports a picked .txt file as a local book and lists the local books on the shelf. A tap opens
 * FilePickerDialog at the last folder used. onFilePicked runs import on the IO dispatcher, shows
 * its message with the book's name, and refreshes the list. import decides the outcome from the
 * file and from any existing row whose bookUrl is the file's path.
 */
package com.lanrolor.fantasyhouse.ui.book.local

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.constant.BookOrigin
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.databinding.ViewCommonTopBarBinding
import com.lanrolor.fantasyhouse.ui.filepicker.FilePickerDialog
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Local import: a .txt file chosen with [FilePickerDialog] becomes a local book on the shelf
 * (origin loc_book, bookUrl its path, named by the file); the reader splits it into chapters.
 */
class ImportBookActivity : AppCompatActivity(), CoroutineScope by MainScope(), FilePickerDialog.CallBack {

    companion object {
        /**
         * Request code that onFilePicked uses to tell its own picks apart.
         */
        const val REQUEST_TXT = 101

        /** What importing [file] gives: the new book, or the reason (a string id) it is not imported. */
        fun import(file: File): Pair<Book?, Int> {
            // The extension check ignores case, so both a.txt and a.TXT pass.
            if (!file.name.endsWith(".txt", true)) return null to R.string.import_book_not_txt
            if (!file.isFile || file.length() == 0L) return null to R.string.import_book_empty
            val old = App.db.bookDao.getBook(file.absolutePath)
            // A hidden row at the same path is reused and made visible instead; a visible one
            // stops the import.
            if (old != null && !old.isHide) return null to R.string.import_book_exists
            // dropLast(4) removes the ".txt" extension, e.g. Novel.TXT becomes the name Novel.
            val book = (old ?: Book(
                bookUrl = file.absolutePath, origin = BookOrigin.LOCAL, originName = file.name,
                name = file.name.dropLast(4), author = "",
            )).apply { isHide = false; durChapterTime = System.currentTimeMillis() }
            App.db.bookDao.insert(book)
            return book to R.string.import_book_done
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import_book)
        val top = ViewCommonTopBarBinding.bind(findViewById(R.id.title_bar))
        top.tvTitle.setText(R.string.local_import)
        top.ivBack.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_choose).setOnClickListener {
            FilePickerDialog.show(supportFragmentManager, REQUEST_TXT, getString(R.string.import_book_choose), lastDir)
        }
        upBooks()
    }

    /** The folder of the last file picked: the picker opens there again. */
    private var lastDir: String? = null

    override fun onFilePicked(requestCode: Int, currentPath: String) {
        if (requestCode != REQUEST_TXT) return
        // Remembered so the next picker opens in this file's folder.
        lastDir = File(currentPath).parent
        launch {
            val (book, message) = withContext(IO) { import(File(currentPath)) }
            // Except in the exists case, failure messages show the full file name, e.g. a.pdf for
            // a non-text pick.
            val name = File(currentPath).name.let { if (message == R.string.import_book_exists) it.dropLast(4) else it }
            Toast.makeText(this@ImportBookActivity, getString(message, book?.name ?: name), Toast.LENGTH_SHORT).show()
            upBooks()
        }
    }

    /** The local books on the shelf, one a line. */
    private fun upBooks() = launch {
        val books = withContext(IO) { App.db.bookDao.booksLocal }
        val list = findViewById<LinearLayout>(R.id.ll_books)
        // Cleared first so each refresh shows the current list once, with a placeholder when it is
        // empty.
        list.removeAllViews()
        books.forEach { b -> list.addView(TextView(this@ImportBookActivity).apply { text = b.name }) }
        if (books.isEmpty()) list.addView(TextView(this@ImportBookActivity).apply { setText(R.string.import_book_none) })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending import or list load once the activity is gone.
        cancel()
    }
}
