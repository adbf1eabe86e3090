/*
 * Unwraps the data string from an FtResponse envelope, raising ParseException when the HTTP status
 * is unsuccessful or the envelope reports failure.
 */
package com.lanrolor.fantasyhouse.help.http.parser

import com.lanrolor.fantasyhouse.help.http.provider.mapping.FtResponse
import okhttp3.Response
import rxhttp.wrapper.annotation.Parser
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.utils.Converter

/**
 * 自定义解析器
 */
@Parser(name = "FtResponse")
class FtResponseParser: rxhttp.wrapper.parse.Parser<String> {

    override fun onParse(response: Response): String {
        if (response.isSuccessful) {
            val t = Converter.convert(response, FtResponse::class.java)!!
            val value = t.data
            // Success needs both the exact code 000000 and non-null data; an empty data string
            // still passes.
            if (t.errCode != "000000" || value == null) {
                throw ParseException(t.errCode, t.msg, response)
            }
            return value
        } else {
            // Non-2xx statuses report the HTTP code and reason phrase instead.
            throw ParseException(response.code.toString(), response.message, response)
        }
    }
}
