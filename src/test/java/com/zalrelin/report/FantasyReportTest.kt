/*
 * Checks when the reporting library uploads tracked events, by watching what Backend records under
 * reportEvents after FantasyReport.init and track. The tests expect the first event to go out at
 * once. Later events go out together once the number queued reaches the bulk size, or once the
 * interval has passed. Events whose upload fails are expected to stay in EventStore and go out
 * with a later successful upload.
 */
package com.zalrelin.report

import com.zalrelin.fantasyhttpwrap.Backend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J30: events are stored and uploaded in bulk to the report stand-in; the flush rules. */
@RunWith(RobolectricTestRunner::class)
class FantasyReportTest {
    private lateinit var options: ConfigOptions
    /**
     * Filled by the report exception callback; the failing-upload test waits for it to become
     * non-empty.
     */
    private val failures = mutableListOf<Throwable>()

    @Before
    fun freshReport() {
        // AnalyticsMessages is one per process: start each test with its own
        AnalyticsMessages::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Backend.connector()
    }

    private fun init(bulk: Int, interval: Int) {
        options = ConfigOptions().setAuthKey("report-key").setFlushBulkSize(bulk).setFlushInterval(interval)
            .setRequestParams(JSONObject().put("uuid", "report-test")).setReportExceptionCallback { failures += it }
        FantasyReport.init(RuntimeEnvironment.getApplication(), options)
    }

    private fun track(event: String) = FantasyReport.sharedInstance().track(event, JSONObject().put("n", 1))

    /** The event names of each upload the stand-in kept that holds one of these events. */
    private fun uploads(vararg events: String) = Backend.posted("reportEvents").map { it.get("events").asString }
        .filter { text -> events.any { "\"$it\"" in text } }.map { text -> events.filter { "\"$it\"" in text } }

    @Test
    fun eventsAreUploadedInBulkAndKeptWhenTheUploadFails() {
        init(bulk = 2, interval = 60)
        track("j30_a") // the first event goes at once
        Backend.await("first upload") { uploads("j30_a").isNotEmpty() }
        track("j30_b")
        track("j30_c")
        // A single one-element result means j30_b and j30_c went out in one upload, and no other
        // upload held either.
        Backend.await("bulk upload") { uploads("j30_b", "j30_c") == listOf(listOf("j30_b", "j30_c")) }

        // Sending to a different path makes the next bulk upload fail, which should reach the
        // callback and leave j30_d stored.
        options.setUrlPath("/report/event/nowhere")
        track("j30_d")
        track("j30_e")
        Backend.await("failed upload") { failures.isNotEmpty() }
        assertTrue(EventStore(RuntimeEnvironment.getApplication()).query().any { "j30_d" in it.eventsString })
        options.setUrlPath("/report/event/report")
        track("j30_f")
        track("j30_g")
        // A set is compared because j30_d and j30_f may arrive in one upload or in several.
        Backend.await("kept events uploaded") { uploads("j30_d", "j30_f").flatten().toSet() == setOf("j30_d", "j30_f") }
        Backend.await("uploaded batches deleted") { EventStore(RuntimeEnvironment.getApplication()).query().isEmpty() }
    }

    @Test
    fun flushWaitsForTheBulkSize() {
        init(bulk = 3, interval = 60)
        track("bulk_1")
        Backend.await("first upload") { uploads("bulk_1").isNotEmpty() }
        track("bulk_2")
        track("bulk_3")
        // Checked at once rather than awaited: with bulk 3, two queued events must not yet be
        // uploaded.
        assertEquals(emptyList<List<String>>(), uploads("bulk_2", "bulk_3"))
        track("bulk_4")
        Backend.await("bulk upload") { uploads("bulk_2", "bulk_4") == listOf(listOf("bulk_2", "bulk_4")) }
    }

    @Test
    fun flushWaitsForTheInterval() {
        init(bulk = 100, interval = 1)
        track("interval_1")
        Backend.await("first upload") { uploads("interval_1").isNotEmpty() }
        track("interval_2")
        assertEquals(emptyList<List<String>>(), uploads("interval_2"))
        // Sleeping 2100 ms lets more than the interval pass, so interval_3 uploads both events
        // although the bulk of 100 is far from reached.
        Thread.sleep(2100)
        track("interval_3")
        Backend.await("interval upload") { uploads("interval_2", "interval_3") == listOf(listOf("interval_2", "interval_3")) }
    }
}
