/*
 * Gathers a feedback description, contact text and a list of local image paths, then submits them.
 * submit runs on an IO coroutine and, for each image, fetches an upload token, downsamples the
 * image to a PNG in the external cache and uploads it with the Qiniu UploadManager. Each outcome
 * appends one entry to a shared list: the token's name on success, an empty string on failure.
 * Every append calls tryReport, which runs on the main dispatcher and, once the list matches the
 * image count, either reports the failure or posts the feedback, answering back with null on
 * success or a message.
 */
package com.jalvabex.feedback

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.zalrelin.fantasyhttpwrap.FtHttpConnector
import com.zalrelin.fantasyhttpwrap.toFtResponse
import com.jalvabex.feedback.bean.ImgToken
import com.jalvabex.feedback.bean.NetConst
import com.google.gson.reflect.TypeToken
import com.qiniu.android.common.FixedZone
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.aldenex.common.help.GSON
import com.aldenex.common.help.isJsonObject
import com.aldenex.common.utils.LogUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class UserFeedbackViewModel(application: Application) : BaseViewModel(application) {

    var describeMaxLength: Int = 200
    var describe = ""
    var imgArr: MutableLiveData<MutableList<String>> = MutableLiveData()
    var contact: String = ""

    /**
     * Holds the list last handed to the report step; tryReport compares by identity, so the shared
     * upload list is reported once however many later calls arrive.
     */
    private var reportedKeys: List<String>? = null

    /**
     * Built on first upload only, with HTTPS, fixed zone0, timeouts of 90 and up to 3 concurrent
     * resume-upload tasks.
     */
    private val uploadManager: UploadManager by lazy {
        UploadManager(
            Configuration.Builder()
                .connectTimeout(90).useHttps(true).useConcurrentResumeUpload(true)
                .concurrentTaskCount(3).responseTimeout(90).zone(FixedZone.zone0)
                .build()
        )
    }

    /**
     * Mutates the passed list by appending the current images after the new ones; if imgArr has no
     * value yet, nothing is posted.
     */
    fun addImgList(list: MutableList<String>) {
        imgArr.value?.let {
            list.addAll(it)
            setImgList(list)
        }
    }

    /**
     * Decodes twice: a bounds-only pass to estimate decoded size at 4 bytes per pixel, then a real
     * decode with inSampleSize set to that size divided by limit, truncated. For 4000x3000, size
     * is 48,000,000 and with limit 4,194,304 the sample size is 11. Returns null when decoding
     * yields no bitmap or PNG writing fails.
     */
    @Throws(FileNotFoundException::class)
    fun compress(path: String, limit: Long): String? {
        val uri: Uri = Uri.fromFile(File(path))
        val op = BitmapFactory.Options()
        op.inJustDecodeBounds = true
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, op) }
        val size: Int = op.outHeight * op.outWidth * 4
        op.inJustDecodeBounds = false
        op.inSampleSize = if (size < limit) 1 else (size / limit).toInt()
        val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, op) }
        // The name adds a random 0 to 9999 offset to the current millis to lower the chance of
        // clashes.
        val file = File(
            context.externalCacheDir,
            "upload_" + (System.currentTimeMillis() + (Math.random() * 10000).toInt()) + ".png"
        )
        return if (FileOutputStream(file).use { bitmap?.compress(Bitmap.CompressFormat.PNG, 100, it) } == true) {
            file.absolutePath
        } else {
            null
        }
    }

    fun imgListSize(): Int = imgArr.value?.size ?: 0

    /**
     * Removes from the same list instance in place, then reposts it; an out-of-range position
     * throws.
     */
    fun removeImg(position: Int) {
        val value = imgArr.value
        value?.removeAt(position)
        imgArr.postValue(value)
    }

    fun setImgList(list: MutableList<String>) {
        imgArr.postValue(list)
    }


    /**
     * With an empty list no upload happens and the empty key list is reported at once.
     */
    fun submit(back: ((msg: String?) -> Unit)) = launch(Dispatchers.IO) {
        if (imgArr.value?.isEmpty() == true) {
            tryReport(emptyList(), back)
            return@launch
        }
        // Synchronized because entries are appended both from this loop and from upload completion
        // handlers.
        val tmpUrl: MutableList<String> = Collections.synchronizedList(ArrayList())

        imgArr.value?.let { list ->
            for (path in list) {
                try {

                    // A fresh token is fetched per image; a body that is not a JSON object or
                    // fails to parse gives null.
                    val token: ImgToken? =
                        FtHttpConnector.instance.get(NetConst.FEEDBACK_GET_IMG_TOKEN).toFtResponse(String::class.java)
                            ?.takeIf {
                                it.isJsonObject()
                            }?.let {
                                try {
                                    GSON.fromJson<ImgToken>(it, object : TypeToken<ImgToken?>() {}.type)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                    // A missing token counts as a failed image so the entry count still reaches
                    // the image count.
                    if (token == null) {
                        tmpUrl.add("")
                        tryReport(tmpUrl, back)
                        continue
                    }
                    LogUtils.i(TAG, "$path -> compress")
                    // The limit is 4 MiB of decoded pixels, not of file size.
                    val compress = compress(path, (4 * 1024 * 1024).toLong())
                    if (compress == null) {
                        tmpUrl.add("")
                        tryReport(tmpUrl, back)
                        continue
                    }
                    LogUtils.i(TAG, "$compress -> upload")
                    // put returns before the upload ends, so the loop moves on and uploads
                    // overlap; results arrive in the handler, in completion order.
                    uploadManager.put(
                        compress,
                        token.fkName,
                        token.fkKey,
                        { key: String?, info: ResponseInfo, response: JSONObject? ->
                            LogUtils.i(
                                TAG, "path -> $compress , key -> $key upload complete = ${info.isOK}"
                            )
                            if (info.isOK) {
                                tmpUrl.add(token.fkName)
                            } else {
                                tmpUrl.add("")
                            }
                            try {
                                // The temporary PNG is removed whatever the upload outcome.
                                File(compress).delete()
                            } catch (e: Throwable) {
                            }
                            tryReport(tmpUrl, back)
                        }, null)
                } catch (e: Throwable) {
                    // Any throwable from token fetch, compression or put records a failed entry.
                    LogUtils.i(TAG, e.toString())
                    tmpUrl.add("")
                    tryReport(tmpUrl, back)
                }
            }
        }

    }

    private fun tryReport(keys: List<String>, back: ((msg: String?) -> Unit)) = launch(Dispatchers.Main) {
        // Each image adds exactly one entry to keys, so only calls made after the last image
        // finishes can pass this check; the first of them reports.
        if (imgArr.value?.size != keys.size) return@launch
        // The empty list from an image-less submit skips this guard.
        if (keys.isNotEmpty() && reportedKeys === keys) return@launch
        reportedKeys = keys
        // Any empty entry means at least one image failed, so nothing is posted.
        if (keys.contains("")) {
            //有图片上传失败了
            LogUtils.i(TAG, "有图片上传失败了，上报中断")
            back("部分图片上传失败，请重试")
            return@launch
        }
        try {
            // The first lambda is treated as success and answers null; the second reports a
            // failure message.
            FtHttpConnector.instance.postJson(NetConst.FEEDBACK_INFORMATION)
                .add("content", describe)
                .add("contactInformation", contact)
                .add("listImgUrl", keys)
                .toFtResponse(String::class.java, {
                    back(null)
                }) {
                    back("上报失败，请重试")
                }
        } catch (e: Throwable) {
            e.printStackTrace()
            back("上报失败，请重试")
        }
    }

    companion object {
        const val TAG: String = "UserFeedbackViewModel"
    }
}
