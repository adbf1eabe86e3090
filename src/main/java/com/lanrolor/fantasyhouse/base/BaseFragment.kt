/*
 * Base fragment that inflates the layout given to the constructor. It turns on its options menu
 * once the view exists, then hands over to onFragmentCreated. Menu events go to the onCompat
 * hooks, which do nothing by default. Its main-thread coroutine scope is cancelled in onDestroy.
 */
package com.lanrolor.fantasyhouse.base

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/** A fragment inflating [layoutID]; its options menu goes to the onCompat* hooks. */
abstract class BaseFragment(@LayoutRes layoutID: Int) : Fragment(layoutID),
    CoroutineScope by MainScope() {

    /**
     * Reads the host activity's inflater, so it throws when the fragment is not attached.
     */
    val menuInflater: MenuInflater get() = requireActivity().menuInflater

    abstract fun onFragmentCreated(view: View, savedInstanceState: Bundle?)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before onFragmentCreated, so every subclass gets its menu hooks called.
        setHasOptionsMenu(true)
        onFragmentCreated(view, savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        onCompatCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The hook returns nothing, so every item counts as handled and is not passed on further.
        onCompatOptionsItemSelected(item)
        return true
    }

    open fun onCompatCreateOptionsMenu(menu: Menu) {}

    open fun onCompatOptionsItemSelected(item: MenuItem) {}

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the scope only when the fragment is destroyed, not when its view is.
        cancel()
    }
}

/**
 * Adds only an abstract view model for subclasses to supply.
 */
abstract class VMBaseFragment<VM : BaseViewModel>(@LayoutRes layoutID: Int) : BaseFragment(layoutID) {
    protected abstract val viewModel: VM
}
