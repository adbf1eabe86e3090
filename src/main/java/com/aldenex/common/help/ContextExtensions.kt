/*
 * Extension functions and properties on Context that wrap the clipboard, package metadata, default
 * shared preferences, system settings and view or mail intents in one-line calls. The preference
 * getters and setters all use the same default SharedPreferences store, so a value saved by a put
 * call under a key is read back by the matching get call. Several lookups that can throw, namely
 * the metadata reads, the screen timeout and the url and mail launches, catch the failure and fall
 * back to zero, an empty string or a short toast instead of passing the error on.
 */
package com.aldenex.common.help

import android.app.ActivityManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.preference.PreferenceManager
import android.provider.Settings
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import java.io.File

fun Context.getClipText(): String? {
    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
    clipboardManager?.primaryClip?.apply {
        if (itemCount > 0) {
            return getItemAt(0).text?.toString()?.trim()
        }
    }
    return null
}

fun Context.getCompatColor(@ColorRes id: Int) = ContextCompat.getColor(this, id)

fun Context.getCompatColorStateList(@ColorRes id: Int): ColorStateList? = ContextCompat.getColorStateList(this, id)

fun Context.getCompatDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

val Context.eCacheDir: File
    get() {
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache directory is the fallback and the result is never null.
        return getExternalCacheDir() ?: getCacheDir()
    }

val Context.externalFilesDir: File
    get() {
        return getExternalFilesDir(null) ?: getFilesDir()
    }

fun Context.getIntMetaData(key: String): Int {
    val info: ApplicationInfo
    return try {
        info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        // A missing key reads as 0, and any failure, including a null metadata bundle when the
        // manifest declares no meta-data, is caught and also gives 0, so a stored 0 looks the same
        // as an absent key.
        info.metaData.getInt(key, 0)
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}

val Context.navigationBarHeight: Int
    get() {
        // 获取虚拟导航条高度
        val resourceId =
            resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // The value is the platform's own dimension resource, converted to whole pixels for this
        // context's display metrics.
        return resources.getDimensionPixelSize(resourceId)
    }

fun Context.getPrefBoolean(@StringRes keyId: Int, defValue: Boolean = false): Boolean {
    // Resolving the string resource first means a resource id and its literal text address the
    // same stored value.
    return getPrefBoolean(getString(keyId), defValue)
}

fun Context.getPrefBoolean(key: String, defValue: Boolean = false): Boolean {
    // Every pref helper here goes through this default SharedPreferences instance for the package.
    return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, defValue)
}

fun Context.getPrefInt(key: String, defValue: Int = 0): Int {
    return PreferenceManager.getDefaultSharedPreferences(this).getInt(key, defValue)
}

fun Context.getPrefLong(key: String, defValue: Long = 0L): Long {
    return PreferenceManager.getDefaultSharedPreferences(this).getLong(key, defValue)
}

fun Context.getPrefString(key: String, defValue: String? = null): String? {
    return PreferenceManager.getDefaultSharedPreferences(this).getString(key, defValue)
}

fun Context.getPrefStringSet(key: String, defValue: Set<String>? = null): Set<String>? {
    return PreferenceManager.getDefaultSharedPreferences(this).getStringSet(key, defValue)
}

val Context.statusBarHeight: Int
    get() {
        // 获取通知栏高度
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

fun Context.getStringMetaData(key: String): String {
    return try {
        // A missing key, a null value or any exception, such as a null metadata bundle, all
        // collapse to an empty string.
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString(
            key
        ) ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

val Context.sysBattery: Int
    get() {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the
        // last broadcast intent without subscribing; the level is the raw EXTRA_LEVEL value, not
        // divided by EXTRA_SCALE, and -1 when there is no intent or extra.
        val intent = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        return intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
    }

val Context.sysScreenOffTime: Int
    get() {
        return try {
            // Timeout in milliseconds; SettingNotFoundException or any other failure gives 0.
            Settings.System.getInt(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

val Context.versionCode: Long
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        packageManager.getPackageInfo(packageName, 0).longVersionCode
    } else {
        packageManager.getPackageInfo(packageName, 0).versionCode.toLong()
    }

val Context.versionName: String
    get() = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

fun Context.isRunningForeground(): Boolean {
    val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // The app counts as foreground only when a listed process has foreground importance and the
    // same name as this app's main process; an empty list gives false.
    for (appProcess in am.runningAppProcesses) {
        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName == applicationInfo.processName) {
            return true
        }
    }
    return false
}

fun Context.openUrl(url: String) {
    val uri: Uri = Uri.parse(url)
    openUrl(uri)
}

fun Context.openUrl(uri: Uri) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = uri
    // NEW_TASK lets this start from a non-Activity context such as the application context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // resolveActivity is null when no activity matches the uri; then a chooser wrapping the same
    // intent is started instead, and a failure on either branch shows the exception message, or a
    // fixed text, in a short toast.
    val componentName = intent.resolveActivity(packageManager)
    if (componentName != null) {
        try {
            startActivity(intent)
        } catch (e: Exception) {
            val toast = Toast.makeText(
                this,
                e.localizedMessage ?: "open url error",
                Toast.LENGTH_SHORT
            )
            toast.show()
        }
    } else {
        try {
            val browserIntent = Intent.createChooser(intent, "请选择浏览器")
            startActivity(browserIntent)
        } catch (e: Exception) {
            val toast = Toast.makeText(
                this,
                e.localizedMessage ?: "open url error",
                Toast.LENGTH_SHORT
            )
            toast.show()
        }
    }
}

fun Context.putPrefBoolean(key: String, value: Boolean = false) {
    // The core-ktx edit block applies the change asynchronously by default rather than committing
    // it synchronously.
    PreferenceManager.getDefaultSharedPreferences(this).edit {
        putBoolean(key, value)
    }
}

fun Context.putPrefInt(key: String, value: Int) {
    PreferenceManager.getDefaultSharedPreferences(this).edit {
        putInt(key, value)
    }
}

fun Context.putPrefLong(key: String, value: Long) {
    PreferenceManager.getDefaultSharedPreferences(this).edit {
        putLong(key, value)
    }
}

fun Context.putPrefString(key: String, value: String?) {
    PreferenceManager.getDefaultSharedPreferences(this).edit {
        putString(key, value)
    }
}

fun Context.putPrefStringSet(key: String, value: Set<String>) {
    PreferenceManager.getDefaultSharedPreferences(this).edit {
        putStringSet(key, value)
    }
}

fun Context.removePref(key: String) {
    PreferenceManager.getDefaultSharedPreferences(this)
        .edit { remove(key) }
}

fun Context.sendMail(mail: String) {
    try {
        val intent = Intent(Intent.ACTION_SENDTO)
        // ACTION_SENDTO with a mailto uri targets only apps that handle that scheme; when none
        // exists the start throws and the message is shown as a toast.
        intent.data = Uri.parse("mailto:$mail")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // 这里FLAG_ACTIVITY_NEW_TASK,必需强调
        startActivity(intent)
    } catch (e: Exception) {
        val toast = Toast.makeText(
            this,
            e.localizedMessage ?: "Error",
            Toast.LENGTH_SHORT
        )
        toast.show()
    }
}

fun Context.sysIsDarkMode(): Boolean {
    // uiMode packs several flags; masking keeps only the night bits, so only an explicit night-yes
    // counts as dark, and an undefined mode reads as light.
    val mode: Int = this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return mode == Configuration.UI_MODE_NIGHT_YES
}
