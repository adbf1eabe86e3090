/*
 * Gives any throwable a printable text, which is its stack trace if that is non-empty and
 * otherwise its message.
 */
package com.lanrolor.fantasyhouse.utils

val Throwable.msg: String
    get() {
        val stackStr = this.stackTraceToString()
        val msg = this.localizedMessage ?: "noErrorMsg"
        return if (stackStr.isNotEmpty()) stackStr else msg
    }
