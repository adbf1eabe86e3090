/*
 * Fetches the device OAID through MdidSdkHelper, stores it in App.oaId, passes it to an optional
 * callback and announces it with a local broadcast. init starts the SDK on the application
 * context, and the SDK's result goes to handleOaidResult; an unsupported result is remembered so
 * later init calls answer (false, "") at once.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IdSupplier
import com.lanrolor.fantasyhouse.App

object OaidSdk {

    private const val TAG = "OaidSdk"

    /**
     * Null until the SDK first reports; only set to false, never to true, so supported devices
     * query the SDK again on each init.
     */
    private var isSupported: Boolean? = null

    private fun handleOaidResult(
        function: ((Boolean, String) -> Unit)?,
        context: Context,
        isSupport: Boolean,
        oaidSupplier: IdSupplier?
    ) {
        "获取OAID isSupport=$isSupport oaid=${oaidSupplier?.oaid}"
        if (!isSupport) {
            this.isSupported = isSupport
            function?.invoke(isSupport, "")
            return
        }
        // A missing supplier or null oaid becomes an empty string, so App.oaId is still assigned.
        val oaid = oaidSupplier?.oaid ?: ""
        App.oaId = oaid
        function?.invoke(isSupport, oaid)
        // The broadcast is sent after the callback, and only on the supported path.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.app.intent.action.OAID"))
    }

    fun init(
        context: Context,
        function: ((Boolean, String) -> Unit)? = null
    ) {
        if (isSupported == false) {
            function?.invoke(false, "")
            return
        }
        val appContext = context.applicationContext
        val delay = true
        MdidSdkHelper.InitSdk(appContext, delay) { isSupport, oaidSupplier ->
            handleOaidResult(function, appContext, isSupport, oaidSupplier)
        }
    }
}
