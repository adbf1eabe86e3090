package com.lanrolor.fantasyhouse.ui.book.search

import com.lanrolor.fantasyhouse.base.PlainActivity

/**
 * Stands in for SearchInputActivity.kt (excluded until the search job, J11, brings it in with
 * SearchResultActivity and the top lists): the shelf, discover and community tabs open it. Delete
 * this file when SearchInputActivity.kt joins the build.
 */
class SearchInputActivity : PlainActivity()
