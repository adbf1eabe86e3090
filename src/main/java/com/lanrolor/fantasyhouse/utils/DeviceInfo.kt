/*
 * Reads device identifiers and returns an empty string when one is not available. The serial
 * lookup picks one of three sources by API level. From Android P it calls Build.getSerial(), gated
 * by a READ_PHONE_STATE check. On API 25 to 27 it reads the Build.SERIAL field. On older versions
 * it reads the ro.serialno system property by reflection.
 */
package com.lanrolor.fantasyhouse.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat

object DeviceInfo {

    fun getAndroidId(context: Context): String {
        // The Elvis operator turns a null lookup into an empty string.
        return Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: ""
    }

    @SuppressLint("HardwareIds", "PrivateApi")
    fun getSerialNumber(context: Context): String {
        var serial = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Without the permission, or if getSerial throws, the result stays empty.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
                try {
                    serial = Build.getSerial()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            serial = Build.SERIAL
        } else {
            try {
                val c = Class.forName("android.os.SystemProperties")
                val get = c.getMethod("get", String::class.java)
                // SystemProperties.get is static, so the receiver given to invoke is ignored. Any
                // reflection failure leaves the serial empty.
                serial = get.invoke(c, "ro.serialno") as String
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return serial
    }

}
