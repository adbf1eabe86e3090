package com.aldenex.common.help

import com.google.gson.Gson
import com.google.gson.GsonBuilder

val GSON: Gson by lazy { GsonBuilder().disableHtmlEscaping().create() }

/** Whether the text, trimmed, is braced like a JSON object (not parsed). */
fun String?.isJsonObject() = this?.trim()?.let { it.startsWith("{") && it.endsWith("}") } == true
