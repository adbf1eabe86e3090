/*
 * Top-level extensions on Context, Fragment, View, Int, InputStream and String used across the
 * app. They read manifest meta-data by key, bridge fragment calls to Context preferences, toggle
 * view visibility, convert dp and sp to pixels and read streams as text. A shared Gson instance is
 * built lazily with HTML escaping turned off.
 */
package com.lanrolor.fantasyhouse.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import com.aldenex.common.help.getPrefBoolean
import com.aldenex.common.help.getPrefInt
import com.aldenex.common.help.getPrefString
import com.aldenex.common.help.getStringMetaData
import com.aldenex.common.help.putPrefBoolean
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.InputStream

// Settings and identities of the app (manifest meta-data), helpers of views, streams and events.
// Preferences, colours and versions of a Context are in com.aldenex.common.help.ContextExtensions.

val GSON: Gson by lazy { GsonBuilder().disableHtmlEscaping().create() }

/**
 * Returns "" when the system has no value, so callers never get null.
 */
@SuppressLint("HardwareIds")
fun Context.getAndroidId(): String =
    Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""

/**
 * Each reads one manifest meta-data string by key through getStringMetaData.
 */
fun Context.getAppNo() = getStringMetaData("APP_NO")
fun Context.getChannel() = getStringMetaData("CHANNEL")
fun Context.getUmengAppKey() = getStringMetaData("UMENG_APPKEY")
fun Context.getUmengMessageSecret() = getStringMetaData("UMENG_MESSAGE_SECRET")
fun Context.getUmengXiaomiId() = getStringMetaData("UMENG_XIAOMI_ID")
fun Context.getUmengXiaomiKey() = getStringMetaData("UMENG_XIAOMI_KEY")
fun Context.getUmengOppoAppKey() = getStringMetaData("UMENG_OPPO_APPKEY")
fun Context.getUmengOppoSecretKey() = getStringMetaData("UMENG_OPPO_SECRET")

/** The 山海书亭 build (this package) shows the About Us rows. */
fun Context.isShanhaiBookkioskPackage() = packageName == "com.lanrolor.fantasyhouse"

/** Opens the QQ group of [key] in QQ; false when no app takes it. */
fun Context.joinQQGroup(key: String?): Boolean = runCatching {
    // A deep link carrying the group key; runCatching turns the exception from a missing handler
    // into false.
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
        "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$key"
    )).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}.isSuccess

/**
 * Returns false when the clipboard call throws; null text is handed to the clip as it is.
 */
fun Context.putTextIntoClip(text: String?): Boolean = runCatching {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .setPrimaryClip(ClipData.newPlainText(null, text))
}.isSuccess

/**
 * These need an attached fragment, because requireContext throws otherwise.
 */
fun Fragment.getPrefBoolean(key: String, defValue: Boolean = false) = requireContext().getPrefBoolean(key, defValue)
fun Fragment.putPrefBoolean(key: String, value: Boolean = false) = requireContext().putPrefBoolean(key, value)
fun Fragment.getPrefInt(key: String, defValue: Int = 0) = requireContext().getPrefInt(key, defValue)
fun Fragment.getPrefString(key: String, defValue: String? = null) = requireContext().getPrefString(key, defValue)

/** Observes the LiveEventBus event [tag] while this fragment lives. */
inline fun <reified T> Fragment.observeEvent(tag: String, noinline observer: (T) -> Unit) =
    LiveEventBus.get(tag, T::class.java).observe(this) { observer(it) }

/**
 * Uses the system density, so no Context is needed; adding 0.5 rounds, so 3 at density 2.75 gives
 * 8.25 + 0.5, which truncates to 8.
 */
val Int.dp: Int get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * The default of true shows the view; false uses GONE, which frees the layout space, unlike
 * invisible.
 */
fun View.visible(visible: Boolean = true) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Closes the soft keyboard this view has open. */
fun View.hideSoftInput() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

fun Context.isNetworkAvailable() = com.zalrelin.utils.NetworkUtils.isNetworkAvailable(this)

fun View.gone() {
    visibility = View.GONE
}

/**
 * Walks the base contexts until an Activity is found; returns null when the chain ends without
 * one, as with the application context.
 */
fun View.getActivity(): Activity? {
    var c = context
    while (c is ContextWrapper) {
        if (c is Activity) return c
        c = c.baseContext
    }
    return null
}

/** The whole stream as UTF-8 text (closes it). */
val InputStream.str: String
    /**
     * Reads everything into memory at once, so a large stream costs its full size.
     */
    @JvmName("readStr") get() = use { it.readBytes().toString(Charsets.UTF_8) }

fun InputStream.getStr() = str

/**
 * Only the trimmed first and last characters are checked: " {x} " passes, while null and "" do
 * not; the content is never parsed.
 */
fun String?.isJsonObject() = this?.trim()?.let { it.startsWith("{") && it.endsWith("}") } == true

fun String?.isJsonArray() = this?.trim()?.let { it.startsWith("[") && it.endsWith("]") } == true

fun Fragment.getCompatColor(id: Int) = androidx.core.content.ContextCompat.getColor(requireContext(), id)

/**
 * Callable from Java as dpOf.
 */
@JvmName("dpOf")
fun Int.getDp(): Int = dp

/** Scaled pixels to pixels (the reader's lock ad hint). */
val Int.sp: Int get() = (this * Resources.getSystem().displayMetrics.scaledDensity + 0.5f).toInt()
