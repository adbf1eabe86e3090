package com.lanrolor.fantasyhouse.ui.main.community.data

/** A page of book lists with the list tags (booklist/getList). */
class BookListResult(var typeList: List<BookListTag>?, var booklistList: List<BookList>)

data class BookListTag(val id: Int, val name: String)

data class BookList(val id: Int, val title: String, val content: String, val showBookList: List<ShowBook>)

data class ShowBook(val bookname: String)

/** A page of one book list's books (booklist/detailList). */
class BookListDetailsResult(val bean: Bean) {
    class Bean(var bookListInfos: ArrayList<BookListInfo>)
}

class BookListInfo {
    var isadd = false
    var bookname = ""
    var author = ""
    var remark = ""
    var imgsourceurl: String? = null
}

data class Page(val size: Int, var pagestart: Int)

/** A review of the community list (comment/allList); createTime in ms. */
data class BookReview(
    val commentid: String, val bookName: String, val author: String, val content: String,
    val nickName: String, val createTime: Long, val userImgurl: String?, val bookImgurl: String?
)

/** A user's review of one book (serchCommentByBookid); createtime in s. */
data class UserBookReview(
    val commentid: String, val userImgurl: String?, val nickname: String, var createtime: Long, val content: String
)
