/*
 * Measures the app's internal and external cache directories and exposes their combined size in
 * whole megabytes for MyFragment, along with a tap counter that the fragment reads and updates.
 */
package com.lanrolor.fantasyhouse.ui.main.my

import android.app.Application
import com.lanrolor.fantasyhouse.base.BaseViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.zip

/**
 * 存放 MyFragment 的逻辑
 */
class MyViewModel(application: Application) : BaseViewModel(application) {

    private val externalCacheFlow: Flow<Long> by lazy {
        createExternalCacheFlow()
    }

    private val cacheFlow: Flow<Long> by lazy {
        createCacheFlow()
    }

    /** 缓存总大小，单位 MB */
    val zipFlow: Flow<Long> by lazy {
        // zip pairs the single value each directory flow emits into one sum, so each collection
        // yields one total.
        externalCacheFlow.zip(
            cacheFlow
        ) { externalCache, cache ->
            externalCache + cache
        }
            .map {
                // Integer division truncates, so 3,500,000 bytes gives 3500000/1024 = 3417, then
                // 3417/1024 = 3 MB.
                it / 1024 / 1024
            }
    }

    /**
     * Starts at 1, so the fragment's pre-increment makes the first tap count as 2.
     */
    var count = 1

    private fun createExternalCacheFlow() = dirSizeFlow(context.externalCacheDir)

    private fun createCacheFlow() = dirSizeFlow(context.cacheDir)

    /** The bytes of the files under dir (0 when there is none), counted off the main thread. */
    private fun dirSizeFlow(dir: File?): Flow<Long> =
        flow { emit(dir?.walkBottomUp()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L) }.flowOn(Dispatchers.IO)
}
