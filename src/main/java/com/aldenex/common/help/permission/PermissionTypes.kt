package com.aldenex.common.help.permission

import android.app.Activity
import androidx.core.app.ActivityCompat

/** Told the outcome of a permission request. */
interface OnPermissionsResultCallback {
    fun onPermissionsDenied(requestCode: Int, deniedPermissions: Array<String>)

    fun onPermissionsGranted(requestCode: Int)
}

/** Told that a permission request may be shown (RequestPlugins keeps one). */
interface OnRequestPermissionsResultCallback

/** One permission request, run by RequestManager one at a time through its source's activity. */
class Request(private var source: RequestSource?, private val permissions: Array<String>, val requestCode: Int) {
    var requestTime = 0L
        private set

    fun start() {
        requestTime = System.currentTimeMillis()
        (source?.getContext() as? Activity)?.let { ActivityCompat.requestPermissions(it, permissions, requestCode) }
    }

    fun clear() {
        source = null
    }

    override fun equals(other: Any?) =
        other is Request && other.requestCode == requestCode && other.permissions.contentEquals(permissions)

    override fun hashCode() = 31 * requestCode + permissions.contentHashCode()
}
