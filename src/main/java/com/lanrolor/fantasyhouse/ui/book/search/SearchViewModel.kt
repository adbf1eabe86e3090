package com.lanrolor.fantasyhouse.ui.book.search

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvabex.baselib.utils.LogUtils
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.help.BookSourceSwitch
import com.lanrolor.fantasyhouse.base.BaseViewModel
import com.lanrolor.fantasyhouse.data.entities.SearchBook
import com.lanrolor.fantasyhouse.data.entities.SearchKeyword
import com.lanrolor.fantasyhouse.help.coroutine.Coroutine
import com.lanrolor.fantasyhouse.model.webBook.WebBook
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Searches every installed book source (WebBook over its rules) at once; the list grows as sources answer,
 * one row a book (name and author), books named or written exactly as the key first.
 */
class SearchViewModel(application: Application) : BaseViewModel(application) {

    private val searchBooks = MutableLiveData<List<SearchBook>>()
    val searchBookLiveData: LiveData<List<SearchBook>> = searchBooks
    private val isSearch = MutableLiveData<Boolean>()
    val isSearchLiveData: LiveData<Boolean> = isSearch
    var searchKey = ""
        private set
    private var task: Coroutine<*>? = null

    fun stop() {
        task?.cancel()
    }

    /** The key's use count goes up (history is ordered by it). */
    fun saveSearchKey(key: String) {
        execute {
            val dao = App.db.searchKeywordDao
            synchronized(dao) { // read and write as one, when searches follow quickly
                dao.insert(dao.get(key)?.apply { usage++; lastUseTime = System.currentTimeMillis() } ?: SearchKeyword(key))
            }
        }
    }

    fun search(key: String) {
        searchKey = key
        searchBooks.value = emptyList()
        isSearch.value = true
        task = execute {
            val found = mutableListOf<SearchBook>()
            BookSourceSwitch.enabled(App.db.bookSourceDao.all).sortedBy { it.customOrder }.map { source ->
                async {
                    val books = runCatching { WebBook(source).searchBookSuspend(this, key) }
                        .onFailure { LogUtils.w(TAG, "${source.bookSourceUrl}: $it") }.getOrDefault(emptyList())
                    App.db.searchBookDao.insert(*books.toTypedArray())
                    synchronized(found) {
                        books.filter { b -> found.none { it.name == b.name && it.author == b.author } }.let(found::addAll)
                        searchBooks.postValue(found.sortedByDescending { it.name == key || it.author == key })
                    }
                }
            }.awaitAll()
        }.onSuccess { isSearch.value = false }
            .onError { isSearch.value = false }
    }

    /** A found book by its name and author (the first source's). */
    fun getSearchBook(name: String, author: String, callback: (SearchBook?) -> Unit) {
        execute { App.db.searchBookDao.getChangeSourceSearch(name, author).firstOrNull() }
            .onSuccess { callback(it) }
    }

    companion object {
        private const val TAG = "SearchViewModel"
    }
}
