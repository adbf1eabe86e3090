package com.lanrolor.fantasyhouse.ui.book.read

import com.aldenex.common.help.externalFilesDir
import com.google.gson.reflect.TypeToken
import com.jalvabex.baselib.utils.Md5Utils
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.data.entities.BookChapter
import com.lanrolor.fantasyhouse.utils.GSON
import java.io.File
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction

/**
 * A book's catalog and chapter texts, kept under book_cache (the folder BookHelp clears): one folder
 * a book (md5 of its url) with toc.json and <index>.txt.
 */
object BookChapterCache {

    fun folder(book: Book) = File(File(App.INSTANCE.externalFilesDir, "book_cache"), Md5Utils.hash(book.bookUrl))

    fun getToc(book: Book): List<BookChapter>? = runCatching {
        GSON.fromJson<List<BookChapter>>(File(folder(book), "toc.json").readText(), object : TypeToken<List<BookChapter>>() {}.type)
    }.getOrNull()?.takeIf { it.isNotEmpty() }

    fun putToc(book: Book, chapters: List<BookChapter>) {
        folder(book).mkdirs()
        File(folder(book), "toc.json").writeText(GSON.toJson(chapters))
    }

    fun getContent(book: Book, index: Int): String? =
        File(folder(book), "$index.txt").takeIf { it.exists() }?.readText()

    fun putContent(book: Book, index: Int, text: String) {
        folder(book).mkdirs()
        File(folder(book), "$index.txt").writeText(text)
    }

    /** How many chapter texts of the book are kept. */
    fun cachedCount(book: Book) = folder(book).list()?.count { it.endsWith(".txt") } ?: 0

    fun delete(book: Book) {
        folder(book).deleteRecursively()
    }
}

/** A local .txt book (UTF-8, else GBK) split into chapters at chapter-title lines. */
object LocalBookText {
    private val titleRegex = Regex("^\\s*第[0-9０-９零〇一二两三四五六七八九十百千万]+[章节回卷集部篇].{0,30}$")

    fun read(file: File): String {
        val bytes = file.readBytes()
        return try {
            Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString()
        } catch (e: CharacterCodingException) {
            String(bytes, Charset.forName("GBK"))
        }.removePrefix("\uFEFF")
    }

    /** The chapters as (title, text); text before the first title is a chapter only if not blank. */
    fun split(text: String, bookName: String): List<Pair<String, String>> {
        val chapters = ArrayList<Pair<String, String>>()
        var title: String? = null
        val body = StringBuilder()
        fun flush() {
            if (title != null || body.isNotBlank()) chapters += (title ?: bookName) to body.toString().trim()
            body.clear()
        }
        text.lineSequence().forEach { line ->
            if (titleRegex.matches(line)) {
                flush()
                title = line.trim()
            } else {
                body.append(line.trim()).append('\n')
            }
        }
        flush()
        return chapters
    }
}
