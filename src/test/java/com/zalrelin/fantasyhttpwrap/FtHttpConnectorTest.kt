package com.zalrelin.fantasyhttpwrap

import com.google.gson.JsonArray
import com.jalvabex.common.location.isolate.mapping.GetShieldAppAdStateResult
import com.zalrelin.fantasyhttp.utils.GsonUtil
import com.zalrelin.fantasyhttpwrap.mapping.FtHttpFailedResult
import com.zalrelin.fantasyhttpwrap.mapping.FtHttpResult
import com.zalrelin.fantasyhttpwrap.utils.ParamsSignUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J29: requests through FtHttpConnector reach the backend stand-in, host config comes over UDP. */
@RunWith(RobolectricTestRunner::class)
class FtHttpConnectorTest {

    @Test
    fun getAndPostReachTheBackendSignedAndParsed() = runBlocking {
        val ft = Backend.connector()
        // fantuanbbs has no default host: only the UDP config names one (asked again if an earlier start had no servers)
        if (ft.configManager.checkAndGetEnableHost("fantuanbbs") == null) ft.configManager.initConfig(emptyMap())
        Backend.await("UDP host config") { ft.configManager.checkAndGetEnableHost("fantuanbbs") == "http://api.reader.example" }

        // GET: the envelope's data parsed into the caller's class
        val books = ft.get("/fantuanbbs/comment/allList").add("pageSize", 5)
            .toFtResponse(String::class.java)
        assertEquals(5, GsonUtil.fromJson(books, JsonArray::class.java).size())
        val state = ft.postJson("/fantuanbbs/shield/getShieldAppAdState").toFtResponse(GetShieldAppAdStateResult::class.java)
        assertEquals(0, state!!.shieldAppAdState)

        // POST: the stand-in keeps the body, which holds the base params and a valid sign
        val result = ft.postJson("/jalvabex/packageUpdate/report").add("behavior", 7).toClass(FtHttpResult::class.java)
        assertEquals("000000", result!!.errCode)
        val kept = Backend.posted("upgradeReport").last { it.get("behavior").asInt == 7 }
        assertEquals("test-device", kept.get("uuid").asString)
        val params = kept.entrySet().associate { it.key to it.value.asString as Any }.toMutableMap()
        assertTrue(kept.toString(), ParamsSignUtils.checkSign(params))

        // a non-000000 errCode gives the failure result
        var failure: FtHttpFailedResult? = null
        val missing = ft.postJson("/fantuanbbs/feedback/information").toFtResponse(String::class.java) { failure = it }
        assertNull(missing)
        assertTrue(failure.toString(), failure.toString().contains("errCode=400001"))
    }
}
