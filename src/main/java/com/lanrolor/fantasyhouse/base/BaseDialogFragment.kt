/*
 * Two dialog bases of the same shape. Each is a main-thread coroutine scope cancelled in
 * onDestroy. Each calls onFragmentCreated once its view exists, and each offers execute, which
 * runs a block through Coroutine.async. Only BaseDialogFragment also calls observeLiveBus after
 * the subclass has set up its view.
 */
package com.lanrolor.fantasyhouse.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanrolor.fantasyhouse.help.coroutine.Coroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/** A dialog fragment with a coroutine scope; subclasses start in [onFragmentCreated]. */
abstract class BaseDialogFragment : DialogFragment(), CoroutineScope by MainScope() {

    abstract fun onFragmentCreated(view: View, savedInstanceState: Bundle?)

    open fun observeLiveBus() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onFragmentCreated(view, savedInstanceState)
        // Runs after onFragmentCreated, so subscriptions can use the views the subclass has just
        // set up.
        observeLiveBus()
    }

    /**
     * Defaults to this fragment's own scope and to the IO dispatcher; what it returns is whatever
     * Coroutine.async returns.
     */
    fun <T> execute(
        scope: CoroutineScope = this,
        context: CoroutineContext = Dispatchers.IO,
        block: suspend CoroutineScope.() -> T
    ) = Coroutine.async(scope, context, block)

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled in onDestroy, not onDestroyView, so work in this scope can outlive the
        // dialog's view while the fragment object lives on.
        cancel()
    }
}

/** The bottom-sheet form of [BaseDialogFragment]. */
abstract class AkkBaseBottomDialog : BottomSheetDialogFragment(), CoroutineScope by MainScope() {

    /**
     * Unlike in BaseDialogFragment, no observeLiveBus hook follows this call.
     */
    abstract fun onFragmentCreated(view: View, savedInstanceState: Bundle?)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onFragmentCreated(view, savedInstanceState)
    }

    fun <T> execute(
        scope: CoroutineScope = this,
        context: CoroutineContext = Dispatchers.IO,
        block: suspend CoroutineScope.() -> T
    ) = Coroutine.async(scope, context, block)

    override fun onDestroy() {
        super.onDestroy()
        // Cancels this bottom sheet's scope when the fragment itself is destroyed.
        cancel()
    }
}
