package com.lanrolor.fantasyhouse.bookshelf.source.change

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The sources that failed a book's auto switch (key = name + author), skipped by its later runs. */
object AutoSourceCache {
    private val failed = ConcurrentHashMap<String, CopyOnWriteArrayList<String>>()

    fun addFailedUrls(key: String, url: String) {
        failed.getOrPut(key) { CopyOnWriteArrayList() }.addIfAbsent(url)
    }

    fun getFailedUrls(key: String): List<String> = failed[key]?.toList() ?: emptyList()

    fun clearFailedCache() = failed.clear()
}
