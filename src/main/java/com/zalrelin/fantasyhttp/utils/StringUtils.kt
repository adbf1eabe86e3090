/*
 * Applies String.format only when arguments exist, so argument-less URLs keep literal '%'
 * characters.
 */
package com.zalrelin.fantasyhttp.utils

object StringUtils {
    fun format(url: String, vararg formatArgs: Any) : String {
        return if (formatArgs.isNotEmpty()) {
            String.format(url, *formatArgs)
        } else {
            url
        }
    }
}
