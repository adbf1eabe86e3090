/*
 * Supports the screen shown on leaving a book. It fetches up to nine recommended books through
 * NetDataProvider, picked by the user's shelf gender preference, and publishes them through
 * LiveData. transToBook turns a chosen recommendation into a Book: it reuses a stored book with
 * the same name and author, or else builds an unsaved one whose URL comes from an MD5 hash of name
 * plus author. Results reach the caller through a callback.
 */
package com.lanrolor.fantasyhouse.bookshelf.book

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvabex.baselib.utils.LogUtils
import com.jalvabex.baselib.utils.Md5Utils
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.base.BaseViewModel
import com.lanrolor.fantasyhouse.bookshelf.book.mapping.PushBook
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.help.http.provider.NetDataProvider
import com.lanrolor.fantasyhouse.utils.getPrefInt
import com.aldenex.common.help.getPrefInt
import kotlinx.coroutines.Dispatchers

class ReadBookExitViewModel(application: Application) : BaseViewModel(application) {

    companion object{
        private const val TAG: String = "ReadBookExitViewModel"
    }

    private fun getGender():Int{
        //reading_sex -> 0书架男频 1书架女频
        //gender -> 1男性 2女性
        val sex = context.getPrefInt("reading_sex", 1)
        // Inverts the stored value: 1 gives gender 2, and any other value, including 0, gives 1.
        return if(sex == 1) 2 else 1
    }

    // 页面退出时要展示的推荐列表
    private val _exitReadPushBookListLiveData = MutableLiveData<List<PushBook>>()
    var exitReadPushBookListLiveData: LiveData<List<PushBook>> = _exitReadPushBookListLiveData

    fun getExitReadPushBook(bookName: String, bookAuthor: String, isInBookshelf: Boolean){
        execute {
            // A book already on the shelf, or one with a blank name, gets the general
            // recommendations; otherwise the request uses this book's name and author.
            val pushBookList = if (isInBookshelf || bookName.isBlank()) {
                NetDataProvider.getPushAboutBook(getGender())
            } else {
                NetDataProvider.getCommentAndPushBook(getGender(), bookName, bookAuthor)
            }
            // Caps the list at nine; for example, 12 results keep indices 0 to 8. postValue allows
            // the update to be posted from a background thread.
            val finalPushBookList = if (pushBookList.size > 9){
                pushBookList.subList(0,9)
            }else{
                pushBookList
            }
            _exitReadPushBookListLiveData.postValue(finalPushBookList)
        }
    }

    fun transToBook(book: PushBook, callback: (Book?) -> Unit){
        execute {
            // A blank name or a null author ends with callback(null), which is called directly
            // here rather than switched to Main.
            val pushBookName = book.bookName?.takeIf { it.isNotEmpty() } ?: return@execute callback(null)
            val pushBookAuthor = book.bookAuthor ?: return@execute callback(null)
            App.db.bookDao.getBook(pushBookName, pushBookAuthor)?.let {
                execute(context = Dispatchers.Main) { callback(it) }
                LogUtils.i(TAG, "已有本地书籍")
                return@execute
            }
            val bookUrl = "http://pushbook${Md5Utils.hash(pushBookName + pushBookAuthor)}"
            val localBook = Book(bookUrl,
                kind = null,
                origin = "http://pushbook",
                originName = null,
                name = pushBookName,
                author = pushBookAuthor,
                coverUrl = book.bookImgUrl,
                intro = book.intro,
                isExitPush = true,
                isPushBook = true,
            )
            execute(context = Dispatchers.Main) {
                callback(localBook)
            }
        }
    }
}
