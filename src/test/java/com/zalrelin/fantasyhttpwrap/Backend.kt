package com.zalrelin.fantasyhttpwrap

import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonObject
import com.lanrolor.fantasyhouse.constant.NetConst
import com.zalrelin.fantasyhttp.request.BaseParamCollector
import com.zalrelin.fantasyhttp.utils.GsonUtil
import stubs.StubServers

/** Test helper: the stand-in servers and the connector set up as the app sets them up. */
object Backend {
    fun connector(): FtHttpConnector {
        StubServers.start()
        return FtHttpConnector.init(RuntimeEnvironment.getApplication(), NetConst.FT_UDP, NetConst.FT_URL,
            NetConst.MODEL_HOSTS, object : BaseParamCollector() {
                override fun getBaseParam(): MutableMap<String, Any> = mutableMapOf("app_no" to "1", "interfaceCode" to 12,
                    "platform" to 0, "channel" to "test", "uuid" to "test-device", "packageName" to "com.lanrolor.fantasyhouse",
                    "versionName" to "1.0.0", "timestamp" to System.currentTimeMillis())

                override fun excludeCacheKeys() = arrayOf("timestamp", "sign")
            })
    }

    /** What the backend stand-in kept of a kind of posted data (GET /stub/posted). */
    fun posted(kind: String): List<JsonObject> {
        val all = connector().execute(connector().get("/stub/posted").disableParamSigner(), String::class.java)
        val data = GsonUtil.fromJson(all, JsonObject::class.java).get("data").asString
        return GsonUtil.fromJson(data, JsonObject::class.java).getAsJsonArray(kind)?.map { it.asJsonObject }.orEmpty()
    }

    /** Polls until the condition holds (5 s at most). */
    fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }
}
