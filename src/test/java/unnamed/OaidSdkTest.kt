package unnamed

import com.lanrolor.fantasyhouse.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** OaidSdk through the MSA stand-in: unsupported, or the id of -Dmsa.oaid. */
@RunWith(RobolectricTestRunner::class)
class OaidSdkTest {
    @Test
    fun oaidComesFromTheSdkAndReachesApp() {
        // App.onCreate already asked (unsupported, which OaidSdk keeps): ask anew with an id set
        OaidSdk::class.java.getDeclaredField("isSupported").apply { isAccessible = true }.set(null, null)
        System.setProperty("msa.oaid", "oaid-test")
        try {
            var got = ""
            OaidSdk.init(RuntimeEnvironment.getApplication()) { _, id -> got = id }
            assertEquals("oaid-test", got)
            assertEquals("oaid-test", App.oaId)
        } finally {
            System.clearProperty("msa.oaid")
        }
    }
}
