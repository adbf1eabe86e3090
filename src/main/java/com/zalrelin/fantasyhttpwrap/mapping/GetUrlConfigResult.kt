/*
 * Pairs the URL configuration payload with the reply's error code.
 */
package com.zalrelin.fantasyhttpwrap.mapping

data class GetUrlConfigResult (
        var data :UrlConfigData?,
        var errCode: String?
)
