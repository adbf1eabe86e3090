/*
 * Decodes the response body to text after stripping a UTF-8 BOM, and pairs that text with the
 * response in a StrResponse; the charset comes from the constructor, then the Content-Type header,
 * then detection from the bytes.
 */
package com.lanrolor.fantasyhouse.help.http.parser

import com.lanrolor.fantasyhouse.help.http.StrResponse
import com.lanrolor.fantasyhouse.utils.EncodingDetect
import com.lanrolor.fantasyhouse.utils.UTF8BOMFighter
import okhttp3.Response
import rxhttp.wrapper.annotation.Parser
import rxhttp.wrapper.exception.HttpStatusCodeException

/**
 * 自定义解析器
 */
@Parser(name = "StrResponse")
class StrResponseParser(private val encode: String? = null): rxhttp.wrapper.parse.Parser<StrResponse> {

    private fun decodeBody(response: Response): String {
        val body = response.body ?: throw HttpStatusCodeException(response, "内容为空")
        val bytes = UTF8BOMFighter.removeUTF8BOM(body.bytes())
        // An explicit encode wins even over the header, so a wrongly declared server charset can
        // be overridden; an unknown charset name throws.
        return when {
            encode != null -> String(bytes, charset(encode))
            else -> {
                val contentType = body.contentType()
                val charset = contentType?.charset()
                if (charset != null) String(bytes, charset)
                else String(bytes, charset(EncodingDetect.getHtmlEncode(bytes)))
            }
        }
    }

    override fun onParse(response: Response): StrResponse {
        val body = decodeBody(response)
        return StrResponse(response, body)
    }
}
