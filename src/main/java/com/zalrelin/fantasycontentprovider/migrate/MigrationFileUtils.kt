/*
 * Keeps a single migration data file under the app's private storage and overwrites it with a JSON
 * string. getFile builds the path and creates the "migration" subdirectory on demand. writeFile
 * then makes sure the file exists and hands it to writeText, which replaces the whole contents.
 * Directory creation and writeFile lock the same object monitor.
 */
package com.zalrelin.fantasycontentprovider.migrate

import android.content.Context
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException

object MigrationFileUtils {
    // 迁移数据缓存文件
    private const val migrationDirName = "fantasy-app-migration"
    private const val migrationSubDirName = "migration"
    private const val migrateDataFileName = "migrate_data"
    private const val TAG = "AppMigrationFileUtils"

    /**
     * True only if the path ends up as a directory; an existing plain file there gives false.
     */
    private fun ensureDirectory(file: File?): Boolean {
        return file != null && (if (file.exists()) file.isDirectory else file.mkdirs())
    }

    /**
     * An existing directory with this name counts as failure, and creation errors are printed and
     * returned as false rather than thrown.
     */
    private fun createFileIfMissing(file: File?): Boolean {
        if (file == null) return false
        if (file.exists()) {
            return file.isFile
        }
        if (!ensureDirectory(file.parentFile)) return false
        return try {
            file.createNewFile()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    /**
     * 获取当前数据文件夹，不存在就创建
     */
    private fun getMigrationDirPath(context: Context): String {
        var flag = false
        val dir = context.getDir(migrationDirName, Context.MODE_PRIVATE)
        val dirPath = dir.absolutePath + File.separator + migrationSubDirName
        val file = File(dirPath)
        if (file.exists() && file.isDirectory) {
            flag = true
        }
        synchronized(this) {
            if (!flag) {
                // mkdir makes only the last level, which works because getDir has already created
                // the parent.
                flag = file.mkdir()
            }
            if (!flag) {
                // The empty string reaches getFile, whose path then becomes "/migrate_data" at the
                // filesystem root.
                return ""
            }
        }
        return dirPath
    }


    private fun writeText(file: File?, content: String?, isAppend: Boolean): Boolean {
        if (file == null || content == null) return false
        if (!createFileIfMissing(file)) return false
        var result = false
        var writer: BufferedWriter? = null
        try {
            // With isAppend false the writer truncates, so each call replaces the previous JSON.
            writer = BufferedWriter(FileWriter(file, isAppend))
            writer.write(content)
            writer.flush()
            result = true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                writer?.close()
            } catch (e: IOException) {
            }
        }

        return result
    }

    /**
     * 获取数据文件，一个
     */
    fun getFile(context: Context): File {
        val mPath = getMigrationDirPath(context) + File.separator + migrateDataFileName
        return File(mPath)
    }


    @Synchronized
    @Throws(IOException::class)
    fun writeFile(context: Context, jsonString: String): Boolean {
        val file = getFile(context)
        var flag = file.exists() && file.isFile
        if (!flag) {
            // createNewFile may throw IOException, which writeFile declares instead of catching.
            flag = file.createNewFile()
        }

        // Returns true once the file exists and writeText reports success.
        if (flag) {
            return writeText(file, jsonString, false)
        }
        return false
    }
}
