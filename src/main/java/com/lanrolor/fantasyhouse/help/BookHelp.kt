package com.lanrolor.fantasyhouse.help

import com.aldenex.common.help.externalFilesDir
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.utils.FileUtils
import java.io.File

/** The books' files: downloaded chapters are kept under book_cache of the external files folder. */
object BookHelp {
    private const val cacheFolderName = "book_cache"

    fun clearCache() {
        FileUtils.deleteFile(File(App.INSTANCE.externalFilesDir, cacheFolderName).path)
    }
}
