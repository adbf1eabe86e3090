package com.zalrelin.appupgrade.network.mapping

import com.zalrelin.fantasyhttp.utils.GsonUtil

/** The backend's envelope without its data. */
open class HttpBaseResult(val errCode: String?, val msg: String?)

data class HttpFailedResult(val errCode: String?, val msg: String?)

object JsonParser {
    /** Null when the text is no JSON of that shape. */
    fun <T> parseData(json: String, clazz: Class<T>): T? = GsonUtil.getObject(json, clazz)
}
