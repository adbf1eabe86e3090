// Stand-in for anko-commons 0.10.8 (org.jetbrains.anko, not served): the called members only.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : android.app.Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

/** The result of [attempt]: the value, or the error thrown. */
class AttemptResult<out T>(val value: T?, val error: Throwable?)

inline fun <T, R> T.attempt(f: T.() -> R): AttemptResult<R> =
    try { AttemptResult(f(), null) } catch (e: Throwable) { AttemptResult(null, e) }

/**
 * Getters throw UnsupportedOperationException here; Anko's throw its own AnkoException.
 */
var View.backgroundColor: Int
    get() = throw UnsupportedOperationException()
    set(v) = setBackgroundColor(v)

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException()
    set(v) = setImageResource(v)

var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException()
    set(v) = setTextColor(ContextCompat.getColor(context, v))
