/*
 * Runs the region check end to end. A city is set through a system property, checkShieldAreaData
 * loads the shielded cities, and isIsolate is then read again after the stored network city and
 * the close_isolate preference change. tearDown clears the property so later tests see no city.
 */
package com.jalvabex.common.location.isolate

import com.aldenex.common.help.putPrefBoolean
import com.lanrolor.fantasyhouse.App
import com.zalrelin.fantasyhttpwrap.Backend
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J33: the region check reads the geolocation stand-in and the backend's shielded cities. */
@RunWith(RobolectricTestRunner::class)
class LocationIsolateTest {
    @After
    fun tearDown() = System.clearProperty("stubs.city").let { }

    @Test
    fun isolationFollowsTheNetworkCityTheShieldedCitiesAndCloseIsolate() = runBlocking {
        Backend.connector()
        System.setProperty("stubs.city", "深圳")
        val checked = CompletableFuture<Boolean>()
        // The callback hands its result to a CompletableFuture, so the wait condition can read
        // isDone.
        LocationIsolateManager.checkShieldAreaData { checked.complete(it) }
        Backend.await("region check") { checked.isDone }
        assertTrue(checked.get())
        assertEquals(listOf("北京", "上海", "深圳"), LocationIsolateManager.cityList.map { it.city })
        assertTrue(LocationIsolateManager.areaStr.contains("深圳"))
        assertTrue(LocationIsolateManager.isIsolate())

        // 成都 is not in the loaded list, so isIsolate turns false. Writing 深圳 back would make it
        // true again, and the close_isolate preference then overrides that.
        LocationIsolateSharedPreferences.setNetEnvStr("\"ip-api.com\"-> {\"city\":\"成都\"}")
        assertFalse(LocationIsolateManager.isIsolate())
        LocationIsolateSharedPreferences.setNetEnvStr("\"ip-api.com\"-> {\"city\":\"深圳\"}")
        App.INSTANCE.putPrefBoolean("close_isolate", true)
        assertFalse(LocationIsolateManager.isIsolate())

        assertEquals(0, LocationIsolateManager.requestShieldAdState())
    }
}
