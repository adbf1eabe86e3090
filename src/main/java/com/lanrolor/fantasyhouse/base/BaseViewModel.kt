/*
 * View-model base that is also a main-thread coroutine scope, cancelled when the model is cleared.
 * execute runs a block through Coroutine.async, in this scope on the IO dispatcher by default.
 */
package com.lanrolor.fantasyhouse.base

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import com.lanrolor.fantasyhouse.help.coroutine.Coroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

open class BaseViewModel(application: Application) : AndroidViewModel(application),
    CoroutineScope by MainScope() {

    /**
     * Always the Application, so holding it keeps no screen alive.
     */
    val context: Context get() = getApplication()

    fun <T> execute(
        scope: CoroutineScope = this,
        context: CoroutineContext = Dispatchers.IO,
        block: suspend CoroutineScope.() -> T
    ) = Coroutine.async(scope, context, block)

    override fun onCleared() {
        super.onCleared()
        cancel()
    }
}
