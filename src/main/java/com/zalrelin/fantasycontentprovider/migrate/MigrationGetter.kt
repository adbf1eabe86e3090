/*
 * Reads the full text behind a content Uri on a background thread and returns it through
 * callbacks. The single-thread executor runs queries one at a time in submission order, and both
 * callbacks run on that worker thread, not the caller's. A null stream reports
 * ERR_CODE_INPUT_STREAM_NULL; any thrown error reports ERR_CODE_EXCEPTION with its message, or
 * "null" when it has none.
 */
package com.zalrelin.fantasycontentprovider.migrate

import android.content.Context
import android.net.Uri
import com.zalrelin.fantasycontentprovider.migrate.MigrationError.ERR_CODE_EXCEPTION
import com.zalrelin.fantasycontentprovider.migrate.MigrationError.ERR_CODE_INPUT_STREAM_NULL
import com.zalrelin.fantasycontentprovider.migrate.MigrationError.ERR_MSG_INPUT_STREAM_NULL
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class MigrationGetter(context: Context) {
    private val appContext: Context = context.applicationContext
    private val executor: ExecutorService = Executors.newFixedThreadPool(1)

    fun queryData(
        uri: Uri,
        successCallback: (json: String) -> Unit,
        errorCallback: ((code: Int, message: String) -> Unit)? = null
    ) {
        executor.execute {
            var inputStream: InputStream? = null
            var inputStreamReader: InputStreamReader? = null
            var buffer: BufferedReader? = null
            try {

                var line: String?
                var content = ""
                inputStream = (appContext.contentResolver.openInputStream(uri)
                    ?: run {
                        errorCallback?.invoke(ERR_CODE_INPUT_STREAM_NULL,
                            ERR_MSG_INPUT_STREAM_NULL)
                        // Leaves only the lambda; finally still runs and finds all three readers
                        // null.
                        return@execute
                    })

                inputStreamReader = InputStreamReader(inputStream)
                buffer = BufferedReader(inputStreamReader)
                // readLine drops line terminators, so the text "a\nb" arrives as "ab".
                while (buffer.readLine().apply { line = this } != null) {
                    content += line
                }
                successCallback(content)
            } catch (e: Throwable) {
                errorCallback?.invoke(ERR_CODE_EXCEPTION, e.message ?: "null")
            } finally {
                inputStream?.close()
                inputStreamReader?.close()
                buffer?.close()
            }
        }
    }
}
