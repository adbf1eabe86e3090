package com.lanrolor.fantasyhouse.help.coroutine

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Runs [block] in [scope] on [context]; the result or the error is handed to the callbacks set
 * with [onSuccess] / [onError] on the main thread (set right after creation, before the result).
 */
class Coroutine<T>(
    scope: CoroutineScope,
    context: CoroutineContext = Dispatchers.IO,
    block: suspend CoroutineScope.() -> T
) {
    companion object {
        fun <T> async(
            scope: CoroutineScope = GlobalScope,
            context: CoroutineContext = Dispatchers.IO,
            block: suspend CoroutineScope.() -> T
        ) = Coroutine(scope, context, block)
    }

    private var success: (suspend CoroutineScope.(T) -> Unit)? = null
    private var error: (suspend CoroutineScope.(Throwable) -> Unit)? = null

    private val job = scope.launch(context) {
        val result = try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) { error?.invoke(this, e) }
            return@launch
        }
        withContext(Dispatchers.Main) { success?.invoke(this, result) }
    }

    val isActive get() = job.isActive

    fun onSuccess(block: suspend CoroutineScope.(T) -> Unit) = apply { success = block }

    fun onError(block: suspend CoroutineScope.(Throwable) -> Unit) = apply { error = block }

    fun cancel() = job.cancel()
}
