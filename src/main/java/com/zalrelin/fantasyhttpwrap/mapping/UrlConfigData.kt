/*
 * Holds URL configuration as raw Gson JSON, a host array and object.
 */
package com.zalrelin.fantasyhttpwrap.mapping

import com.google.gson.JsonArray
import com.google.gson.JsonObject

data class UrlConfigData(
    val udpHostList: JsonArray?,
    val hostInfo: JsonObject?
)
