package com.lanrolor.fantasyhouse.ui.book.cache

import com.lanrolor.fantasyhouse.base.PlainActivity

/** Downloads (J37, not built yet: a plain screen). */
class CacheActivity : PlainActivity()
