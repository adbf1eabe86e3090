/*
 * Decodes the body the same way as StrResponseParser but returns only the text: the BOM is
 * stripped, then the bytes are decoded with encode, the Content-Type charset, or a charset guessed
 * from the content.
 */
package com.lanrolor.fantasyhouse.help.http.parser

import com.lanrolor.fantasyhouse.utils.EncodingDetect
import com.lanrolor.fantasyhouse.utils.UTF8BOMFighter
import okhttp3.Response
import rxhttp.wrapper.annotation.Parser
import rxhttp.wrapper.exception.HttpStatusCodeException

/**
 * 自定义解析器
 */
@Parser(name = "Text")
class TextParser(val encode: String? = null) : rxhttp.wrapper.parse.Parser<String> {

    override fun onParse(response: Response): String {
        // A missing body is raised as an HTTP status error rather than returned as an empty
        // string.
        val body = response.body ?: throw HttpStatusCodeException(response, "内容为空")
        val bytes = UTF8BOMFighter.removeUTF8BOM(body.bytes())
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
}
