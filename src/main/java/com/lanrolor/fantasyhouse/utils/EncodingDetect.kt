package com.lanrolor.fantasyhouse.utils

/** Charset of an HTML page without a Content-Type charset: its meta charset, else UTF-8 if it decodes, else GBK. */
object EncodingDetect {
    private val META = Regex("""<meta[^>]+charset\s*=\s*["']?([\w-]+)""", RegexOption.IGNORE_CASE)

    fun getHtmlEncode(bytes: ByteArray): String {
        META.find(String(bytes, 0, minOf(bytes.size, 2048), Charsets.ISO_8859_1))?.let { return it.groupValues[1] }
        val utf8 = Charsets.UTF_8.newDecoder()
        return if (runCatching { utf8.decode(java.nio.ByteBuffer.wrap(bytes)) }.isSuccess) "UTF-8" else "GBK"
    }
}

object UTF8BOMFighter {
    /** The bytes without a leading UTF-8 byte order mark. */
    fun removeUTF8BOM(bytes: ByteArray): ByteArray =
        if (bytes.size >= 3 && bytes[0] == 0xEF.toByte() && bytes[1] == 0xBB.toByte() && bytes[2] == 0xBF.toByte())
            bytes.copyOfRange(3, bytes.size) else bytes
}
