package com.lanrolor.fantasyhouse.ui.main.adapter

import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.data.entities.ShowBookGroup

/**
 * Host-side hooks the bookshelf adapter calls to open books, groups or the add-more entry, and to
 * report edit-mode changes and selection toggles.
 */
interface Callback {
    /**
     * 打开书籍组
     */
    fun openGroup(bookGroup: ShowBookGroup?)

    /**
     * 打开书籍
     */
    fun open(book: Book?)

    /**
     * 添加书籍
     */
    fun addMore()

    /**
     * 刷新书籍
     */
    fun refresh()

    fun isUpdate(fileName: String): Boolean

    /**
     * 编辑状态改变
     */
    fun editMode(start: Boolean)

    /**
     * 选中索引
     */
    fun checkedIndex(index: Int)

}
