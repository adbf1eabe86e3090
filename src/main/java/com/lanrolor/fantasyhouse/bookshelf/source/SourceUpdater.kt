/*
 * Keeps the local book-source table in step with bundled and server-published rule sets.
 * updateDefaultSource starts execUpdateSource on a three-thread pool. That first seeds the
 * database from encrypted asset files when it is empty, then fetches the server's list of rule
 * versions and launches one child coroutine per entry. Each child compares the entry's version
 * with the one stored in preferences for that type; if it is newer, it downloads and decrypts the
 * rule array, inserts it, records the version and deletes local sources of that type whose URLs
 * are absent. A shared atomic counter runs the finish callback when the last child ends, whether
 * it succeeded or threw.
 */
package com.lanrolor.fantasyhouse.bookshelf.source

import android.content.Context
import com.jalvabex.baselib.utils.DesUtils
import com.jalvabex.baselib.utils.LogUtils
import com.jalvabex.common.location.isolate.LocationIsolateManager
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.bookshelf.source.exception.SourceException
import com.lanrolor.fantasyhouse.data.entities.BookSource
import com.lanrolor.fantasyhouse.help.http.provider.NetDataProvider
import com.lanrolor.fantasyhouse.help.http.provider.mapping.RuleVersion
import com.lanrolor.fantasyhouse.help.storage.OldRule
import com.lanrolor.fantasyhouse.help.storage.Restore
import com.aldenex.common.help.getPrefLong
import com.aldenex.common.help.putPrefLong
import com.lanrolor.fantasyhouse.utils.str
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import rxhttp.wrapper.param.RxHttp

object SourceUpdater {
    private const val TAG = "SourceUpdater"
    private const val VERSION_KEY = "version"
    private const val DATA_KEY = "data"

    val NORMAL_SOURCE = Source.NORMAL.type
    val FORMAT_SOURCE = Source.FORMAT.type


    /**
     * Prefix for the preference key; the numeric source type is appended, so each type keeps its
     * own stored version.
     */
    const val KEY_SOURCE_VERSION = "current_sources_version_"

    /**
     * Null or blank decryption output gives null; non-blank text that is not a JSON object makes
     * JSONObject throw, and callers catch this.
     */
    private fun decryptJson(content: String): JSONObject? {
        val decrypted = DesUtils.customdecrypt(content)
        return if (decrypted.isNullOrBlank()) null else JSONObject(decrypted)
    }

    /**
     * Locks on the SourceUpdater object, as insertSources does, so concurrent children insert and
     * delete one at a time.
     */
    @Synchronized
    private fun deleteMissingSources(ruleVersion: RuleVersion, sources: List<BookSource>) {
        try {
            // An unknown type yields an empty list, which hits the early return below, so nothing
            // is deleted.
            val dbSourceUrls = when (ruleVersion.type) {
                Source.FORMAT.type -> App.db.bookSourceDao.getAllFormalSourceUrl()
                Source.NORMAL.type -> App.db.bookSourceDao.getAllNormalSourceUrl()
                else -> emptyList()
            }
            if (dbSourceUrls.isEmpty()) {
                LogUtils.i(TAG, "本地没有源，无需删除 Type=${ruleVersion.type}")
                return
            }
            // Keeps local URLs with no match in the download; e.g. local [a, b, c] against
            // downloaded [a, c] gives [b] to delete.
            val delSourceUrl = dbSourceUrls.filter {
                null == sources.firstOrNull { s ->
                    (s.bookSourceUrl == it)
                }
            }
            LogUtils.i(
                TAG,
                "本地需要删除[${delSourceUrl.size}]个源 Type=${ruleVersion.type} DelSource=$delSourceUrl"
            )
            if (delSourceUrl.isNotEmpty()) {
                App.db.bookSourceDao.delete(*(delSourceUrl.toTypedArray()))
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "本地删除异常 Type=${ruleVersion.type} e=${e.message}")
        }
    }

    internal suspend fun execUpdateSource(
        content: Context,
        ignoreIsolate: Boolean, updateFinishCallback: (() -> Unit)?,
        coroutineContext: CoroutineContext
    ) {
        withContext(coroutineContext) {
            initDefaultSources(content, ignoreIsolate)

            // Read after seeding, so normal sources inserted from assets in this run count; when
            // seeding was skipped for an isolated area, server normal updates are skipped too.
            val hasNormalSource = App.db.bookSourceDao.getNormalSourceTotal() > 0

            // A null list returns here without invoking the finish callback.
            val sourceUrlList = NetDataProvider.getSourceUrlList() ?: return@withContext

            // Starts at the entry count and is decremented once per child; an empty list starts no
            // child, so the callback never runs.
            val asyncCount = AtomicInteger(sourceUrlList.size)

            for (ruleVersion in sourceUrlList) {
                // Children belong to the withContext scope, so execUpdateSource returns only after
                // all of them finish.
                launch {
                    try {
                        LogUtils.d(
                            TAG,
                            "ThreadId=${Thread.currentThread().id} 执行->$ruleVersion"
                        )
                        // Format entries are always checked; normal entries only when normal
                        // sources exist locally; other types are skipped but still count down.
                        if (ruleVersion.type == FORMAT_SOURCE || (ruleVersion.type == NORMAL_SOURCE && hasNormalSource)) {
                            updateSource(ruleVersion, content)
                        }
                    } catch (e: Exception) {
                        LogUtils.error(SourceException("更新规则异常 e=${e.message}", e))
                    } finally {
                        // In finally so a throwing update still counts down and the callback is
                        // not lost.
                        val decrementAndGet = asyncCount.decrementAndGet()
                        if (decrementAndGet <= 0) {
                            LogUtils.i(TAG, "服务器源更新 结束")
                            updateFinishCallback?.invoke()
                        }
                    }
                }
            }
        }
    }


    private fun loadAssetJson(context: Context, fileName: String): JSONObject? {
        val stream = context.assets.open(fileName)
        val encrypted = stream.str
        return decryptJson(encrypted)
    }

    private val pool: ExecutorCoroutineDispatcher by lazy {
        Executors.newFixedThreadPool(3)
            .asCoroutineDispatcher()
    }

    internal fun initDefaultSources(content: Context, ignoreIsolate: Boolean) {
        try {
            // Bundled format sources are loaded only when the table holds no sources of any kind.
            if (App.db.bookSourceDao.all.isEmpty()) {
                val json = loadAssetJson(content, "defaultSource/defaultSource_encryption_one.json")
                if (json != null) {
                    val arr = json.getJSONArray(DATA_KEY)
                    // A missing version or data key throws and ends seeding through the catch
                    // below.
                    val version = json.getLong(VERSION_KEY)
                    val sources = parseBookSources(arr.toString())
                    insertSources(content, FORMAT_SOURCE, version, sources)
                }
            }
            // The else branch runs both when normal sources already exist and when the area is
            // isolated without the override.
            if (App.db.bookSourceDao.getNormalSourceTotal() <= 0
                && (!LocationIsolateManager.isIsolate() || ignoreIsolate)
            ) {

                val json = loadAssetJson(content, "defaultSource/normal_book_sources.json")
                if (json != null) {
                    val arr = json.getJSONArray(DATA_KEY)
                    val version = json.getLong(VERSION_KEY)
                    val sources = parseBookSources(arr.toString())
                    insertSources(content, NORMAL_SOURCE, version, sources)
                }
            } else {
                LogUtils.w(TAG, "Isolate area, normal source not init.")
            }

        } catch (e: Exception) {
            LogUtils.error(SourceException("书源初始化异常 e=${e.message}", e))
        }
    }

    @Synchronized
    private fun insertSources(
        content: Context,
        type: Int,
        version: Long,
        sources: List<BookSource>
    ) {
        // Insert runs before the version write, so a throwing insert leaves the old version and
        // the next run retries.
        App.db.bookSourceDao.insert(*(sources.toTypedArray()))
        content.putPrefLong(KEY_SOURCE_VERSION + type, version)
        LogUtils.i(TAG, "源插入成功 Type=$type Version=$version Size=${sources.size}")
    }

    private fun parseBookSources(sourceTxt: String): List<BookSource> {
        if (sourceTxt.isBlank()) {
            return emptyList()
        }
        // Reads the root as a list of maps and re-serializes each one, because OldRule converts
        // from a JSON string.
        val listMap =
            Restore.jsonPath.parse(sourceTxt).read<List<Map<String, Any?>>>("$")
        return listMap.map {
            val jsonItem = Restore.jsonPath.parse(it)
            OldRule.jsonToBookSource(jsonItem.jsonString())
        }
    }

    private fun downloadSourceArray(
        ruleVersion: String,
        version: Long,
        type: Int
    ): JSONArray? {
        return try {
            // Connect timeout 5000 ms, read timeout 6000 ms; here ruleVersion is the rules URL,
            // not a version.
            val response = RxHttp.get(ruleVersion).setAssemblyEnabled(false)
                .connectTimeout(5000).readTimeout(6000).execute()
            if (response.isSuccessful) {
                val data = response.body?.string() ?: return null
                val jsonObj = decryptJson(data)
                val array = jsonObj?.getJSONArray("data")
                LogUtils.i(
                    TAG,
                    "下载成功 源版本号：$ruleVersion, version: $version, type: $type, 源数量: ${array?.length()}"
                )
                array
            } else {
                // Only the failure path closes explicitly; on success the body is consumed by
                // string().
                response.close()
                null
            }
        } catch (t: Throwable) {
            LogUtils.e(
                TAG,
                "下载源异常: $ruleVersion, version: $version, type: $type, e:${t.message}"
            )
            null
        }
    }

    private fun fetchIfNewer(context: Context, ruleVersion: RuleVersion?): JSONArray? {
        if (ruleVersion == null) return null
        val cachedVersion =
            context.getPrefLong(KEY_SOURCE_VERSION + (ruleVersion.type), 0)
        // Missing stored versions default to 0; e.g. stored 12 with server 12 skips, server 13
        // downloads.
        return if (cachedVersion >= ruleVersion.version) {
            LogUtils.i(TAG, "无需更新 $ruleVersion")
            null
        } else {
            downloadSourceArray(ruleVersion.rulesurl, ruleVersion.version, ruleVersion.type)
        }
    }

    internal fun updateSource(ruleVersion: RuleVersion, context: Context) {
        LogUtils.i(TAG, "ThreadId=${Thread.currentThread().id} 更新->$ruleVersion")
        val data = fetchIfNewer(context, ruleVersion)
        // No download turns into "", so parsing yields an empty list and the method returns before
        // any insert or delete.
        val sourceTxt = data?.toString() ?: ""
        val sources = parseBookSources(sourceTxt)
        if (sources.isEmpty()) {
            LogUtils.i(
                TAG,
                "ThreadId=${Thread.currentThread().id} 没有需要更新的源->$ruleVersion"
            )
            return
        }
        // Deletion follows the insert and compares local URLs against this same downloaded list.
        insertSources(context, ruleVersion.type, ruleVersion.version, sources)
        //源删除
        deleteMissingSources(ruleVersion, sources)
    }

    fun updateDefaultSource(
        content: Context,
        ignoreIsolate: Boolean = false,
        updateSuccessCallback: (() -> Unit)? = null
    ) {
        // Each call makes a fresh scope on the shared pool; coroutineContext here is that launched
        // coroutine's context.
        CoroutineScope(pool).launch {
            execUpdateSource(
                content,
                ignoreIsolate,
                updateSuccessCallback,
                coroutineContext
            )
        }
    }


}
