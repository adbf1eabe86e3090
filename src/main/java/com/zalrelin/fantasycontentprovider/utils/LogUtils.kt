/*
 * Gates logging calls behind isLogModel: each tag-taking method returns at once when it is false,
 * and the tag-less overloads forward to them with DEFAULT_TAG. Each tagged method builds the
 * prefixed tag, so tag "Net" gives "Ft.Net".
 */
package com.zalrelin.fantasycontentprovider.utils

object LogUtils {
    internal var isLogModel = true

    private const val DEFAULT_TAG = "Provider"

    private const val TAG_PREFIX = "Ft."

    @JvmStatic
    fun d(tag: String, msg: String?) {
        if (!isLogModel) {
            return
        }
        "$TAG_PREFIX$tag"
        // msg 不能为空
        msg!!
    }

    @JvmStatic
    fun i(tag: String, msg: String?) {
        if (!isLogModel) {
            return
        }
        "$TAG_PREFIX$tag"
        // msg 不能为空
        msg!!
    }

    @JvmStatic
    fun w(tag: String, msg: String?, tr: Throwable? = null) {
        if (!isLogModel) {
            return
        }
        "$TAG_PREFIX$tag"
    }

    @JvmStatic
    fun e(tag: String, msg: String?, tr: Throwable? = null) {
        if (!isLogModel) {
            return
        }
        "$TAG_PREFIX$tag"
    }

    @JvmStatic
    fun d(msg: String?) {
        d(DEFAULT_TAG, msg)
    }

    @JvmStatic
    fun i(msg: String?) {
        // Repeats the flag check that i(tag, msg) already performs.
        if (!isLogModel) {
            return
        }
        i(DEFAULT_TAG, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun w(msg: String?, tr: Throwable? = null) {
        w(DEFAULT_TAG, msg, tr)
    }

    @JvmOverloads
    fun e(msg: String?, tr: Throwable? = null) {
        e(DEFAULT_TAG, msg, tr)
    }


    @JvmStatic
    fun printStackTrace(e: Exception?) {
    }
}
