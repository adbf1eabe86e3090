/*
 * Checks rules inside the HTTP wrapper one at a time. UrlConfigManager skips a model's host once
 * it has 3 counted errors. The connector counts I/O failures per host and clears the count on
 * success. A cached answer comes back within cacheTime without a second post. The sign is an MD5
 * of salt, sorted values and salt, and envelope failures map to fixed errCodes. Every test but the
 * first uses the connector from Backend.
 */
package com.zalrelin.fantasyhttpwrap

import android.content.Context
import android.net.ConnectivityManager
import com.jalvabex.baselib.utils.Md5Utils
import com.jalvabex.common.location.isolate.mapping.GetShieldAppAdStateResult
import com.lanrolor.fantasyhouse.constant.NetConst
import com.zalrelin.fantasyhttp.utils.GsonUtil
import com.zalrelin.fantasyhttpwrap.config.UrlConfigManager
import com.zalrelin.fantasyhttpwrap.mapping.FtHttpFailedResult
import com.zalrelin.fantasyhttpwrap.mapping.FtHttpResult
import com.zalrelin.fantasyhttpwrap.utils.ParamsSignUtils
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules J29 rests on: host choice and error counts, signing, envelope errors. */
@RunWith(RobolectricTestRunner::class)
class FtHttpRulesTest {

    @Test
    fun hostWithThreeFailuresIsSkipped() {
        // An empty base URL and one model "m" with two hosts; the linked set keeps their order.
        val hosts = UrlConfigManager(RuntimeEnvironment.getApplication(), "", mapOf("m" to linkedSetOf("http://a.example", "http://b.example")))
        assertEquals("http://a.example", hosts.checkAndGetEnableHost("m"))
        // Three errors on a move the choice to b.
        hosts.hostErrorMap["http://a.example"] = 3
        assertEquals("http://b.example", hosts.checkAndGetEnableHost("m"))
        hosts.hostErrorMap["http://b.example"] = 3
        assertNull(hosts.checkAndGetEnableHost("m")) // the connector then uses its base URL
    }

    @Test
    fun ioErrorsAreCountedPerHostAndSuccessClearsThem() {
        val ft = Backend.connector()
        val dead = "http://127.4.0.250:9"
        // Port 9 on an unused loopback address fails to connect; runCatching keeps each failure
        // from ending the test, and each adds 1 to that host's count.
        repeat(3) { runCatching { ft.execute(ft.get("/jalvabex/x", baseUrl = dead), String::class.java) } }
        assertEquals(3, ft.configManager.hostErrorMap[dead])
        // A count of 2, set by hand on the real host.
        ft.configManager.hostErrorMap[NetConst.FT_URL] = 2
        ft.execute(ft.get("/fantuanbbs/comment/allList", baseUrl = NetConst.FT_URL), String::class.java)
        // One success removes the host's entry rather than lowering it.
        assertNull(ft.configManager.hostErrorMap[NetConst.FT_URL])
    }

    @Test
    fun aCachedAnswerServesWithinItsTimeWhateverTheTimestamp() {
        val ft = Backend.connector()
        // The timestamp in the base params changes between calls, but excludeCacheKeys leaves it
        // out of the cache key, so the second call is served from the cache.
        fun post() = ft.execute(ft.postJson("/jalvabex/packageUpdate/report").add("behavior", 41).cacheTime(60_000), String::class.java)
        assertEquals(post(), post())
        // Only one post with behavior 41 reached the backend.
        assertEquals(1, Backend.posted("upgradeReport").count { it.get("behavior").asInt == 41 })
    }

    @Test
    fun signIsMd5OfSaltKeyAndValuesSortedByKey() {
        Backend.connector()
        // The salt is the fixed prefix joined to getAutoKey().
        val salt = "YOUR_SIGN_SALT" + ParamsSignUtils.getAutoKey()
        val params = mutableMapOf<String, Any>("b" to 2, "a" to "x", "sign" to "old")
        // With a=x and b=2 sorted by key and the sign entry left out, the hashed text is salt +
        // "x2" + salt.
        val sign = ParamsSignUtils.signForParametersV2(params)
        assertEquals(Md5Utils.hash(salt + "x2" + salt), sign)
        params["sign"] = sign
        // checkSign gets a copy, so params keeps its entries for the next check.
        assertTrue(ParamsSignUtils.checkSign(params.toMutableMap()))
        // Changing one value after signing makes the check fail.
        params["a"] = "y"
        assertFalse(ParamsSignUtils.checkSign(params))
    }

    @Test
    fun envelopeErrors() = runBlocking {
        // 501001 counts as success and maps to 000000, while 40001 has no success mapping.
        assertEquals("000000", FtHttpResult.getSuccessCode("501001"))
        assertNull(FtHttpResult.getSuccessCode("40001"))
        // data stays raw JSON text, whatever its shape
        assertEquals("""{"a":[1]}""", GsonUtil.getObject("""{"errCode":"000000","data":{"a":[1]}}""", FtHttpResult::class.java)!!.data)
        val ft = Backend.connector()
        // data that is no object of the caller's class: 40002
        val failed = CompletableFuture<FtHttpFailedResult>()
        // The success lambda completes with null, so an unexpected success fails the contains
        // check below.
        ft.get("/fantuanbbs/comment/allList").toFtResponse(GetShieldAppAdStateResult::class.java, { failed.complete(null) }) { failed.complete(it) }
        assertTrue(failed.get(5, TimeUnit.SECONDS).toString().contains("errCode=40002"))
        // no network: 40001
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing the active network makes the callback form fail with 40001.
        shadowOf(cm).setActiveNetworkInfo(null)
        var offline: FtHttpFailedResult? = null
        ft.get("/fantuanbbs/comment/allList").toFtResponse(String::class.java, {}) { offline = it }
        assertTrue(offline.toString().contains("errCode=40001"))
        // the suspend form reports any failure of the request itself as 40000
        assertNull(ft.get("/fantuanbbs/comment/allList").toFtResponse(String::class.java) { offline = it })
        assertTrue(offline.toString().contains("errCode=40000"))
    }
}
