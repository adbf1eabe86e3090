/*
 * Returns the body as an unread stream rather than buffering it, so the caller must consume and
 * close it.
 */
package com.lanrolor.fantasyhouse.help.http.parser

import okhttp3.Response
import rxhttp.wrapper.annotation.Parser
import java.io.InputStream

@Parser(name = "InputStream")
class InputStreamParser: rxhttp.wrapper.parse.Parser<InputStream> {

    override fun onParse(response: Response): InputStream {
        val body = response.body!!
        return body.byteStream()
    }

}
