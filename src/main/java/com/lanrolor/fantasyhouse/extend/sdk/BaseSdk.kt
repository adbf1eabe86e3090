package com.lanrolor.fantasyhouse.extend.sdk

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** A third-party SDK that SdkManager starts in list order; [launch] runs its background work on IO. */
abstract class BaseSdk(val context: Context) : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO) {

    open val enable: Boolean = true
    abstract val name: String
    abstract val description: String
    abstract val version: String

    abstract fun init()
}
