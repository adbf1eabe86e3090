/*
 * Reads the entire response body into memory as a byte array, throwing if the body is null.
 */
package com.lanrolor.fantasyhouse.help.http.parser

import okhttp3.Response
import rxhttp.wrapper.annotation.Parser

@Parser(name = "ByteArray")
class ByteParser: rxhttp.wrapper.parse.Parser<ByteArray> {

    override fun onParse(response: Response): ByteArray {
        val body = response.body!!
        return body.bytes()
    }

}
