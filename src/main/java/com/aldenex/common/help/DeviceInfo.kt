/*
 * Reads device identifiers: the OAID through MdidSdkHelper, cached in memory and in default
 * preferences under key_oaid, and the hardware serial by a route that depends on the API level.
 * The OAID lookup goes through a callback: getOaid returns whatever is cached now and, if that is
 * empty, starts the SDK, whose callback stores the result for later calls.
 */
package com.aldenex.common.help

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IdSupplier

object DeviceInfo {

    /**
     * Empty means not yet known; written by the callback and read by getOaid.
     */
    private var oaid: String = ""

    private fun handleOaidResult(context: Context, support: Boolean, idSupplier: IdSupplier?) {
        // A null supplier stores an empty string, so the next getOaid call asks the SDK again.
        oaid = idSupplier?.oaid ?: ""
        context.putPrefString("key_oaid", oaid)
    }

    fun getOaid(context: Context): String {
        if (oaid.isEmpty()) {
            oaid = context.getPrefString("key_oaid", "") ?: ""
        }
        // The returned value stays empty unless the callback has already run by the time InitSdk
        // returns.
        if (oaid.isEmpty()) {
            MdidSdkHelper.InitSdk(context, true) { support, idSupplier ->
                handleOaidResult(context, support, idSupplier)
            }
        }
        return oaid
    }

    @SuppressLint("HardwareIds", "PrivateApi", "MissingPermission")
    fun getSerialNumber(context: Context): String {
        var serial = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // 9.0+
            // From API 28 getSerial needs READ_PHONE_STATE; without it, or on an exception, the
            // serial stays empty.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                try {
                    serial = Build.getSerial()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) { // 7.1-8.1
            serial = Build.SERIAL
        } else {
            try {
                // At API 24 and below, the ro.serialno system property is read by reflection on
                // the hidden SystemProperties class; any failure leaves the serial empty.
                val c = Class.forName("android.os.SystemProperties")
                val get = c.getMethod("get", String::class.java)
                serial = get.invoke(c, "ro.serialno") as String
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return serial
    }
}
