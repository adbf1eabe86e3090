package com.lanrolor.fantasyhouse.ui.book.source.manage

import com.lanrolor.fantasyhouse.base.PlainActivity

/** Book sources (J37, not built yet: a plain screen; the discover menu opens it). */
class BookSourceManageActivity : PlainActivity()
