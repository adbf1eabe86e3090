package com.lanrolor.fantasyhouse.ui.book.local

import com.lanrolor.fantasyhouse.base.PlainActivity

/** Local book import (J37, not built yet: a plain screen). */
class ImportBookActivity : PlainActivity()
