package com.jalvabex.feedback

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/** The feedback library's view model base: the application context and a main-thread scope ended with the model. */
open class BaseViewModel(application: Application) : AndroidViewModel(application),
    CoroutineScope by MainScope() {

    val context: Context get() = getApplication()

    override fun onCleared() {
        super.onCleared()
        cancel()
    }
}
