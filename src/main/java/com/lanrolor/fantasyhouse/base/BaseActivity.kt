/*
 * Base screens. binding is created lazily on first access, which onCreate triggers through
 * setContentView before calling the subclass's onActivityCreated, so subclasses can use binding
 * there. Each screen is a main-thread coroutine scope that is cancelled in onDestroy.
 * VMBaseActivity adds only an abstract view model.
 */
package com.lanrolor.fantasyhouse.base

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/** An AppCompat screen whose content is [binding]; subclasses start in [onActivityCreated]. */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity(), CoroutineScope by MainScope() {

    protected val binding: VB by lazy { getViewBinding() }

    abstract fun getViewBinding(): VB

    abstract fun onActivityCreated(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        onActivityCreated(savedInstanceState)
    }

    /**
     * Menu creation and selection go through the open onCompat hooks, whose defaults are the
     * AppCompat behaviour.
     */
    override fun onCreateOptionsMenu(menu: Menu) = onCompatCreateOptionsMenu(menu)

    /** The options menu's hooks for subclasses (the first commit's activities override these). */
    open fun onCompatCreateOptionsMenu(menu: Menu) = super.onCreateOptionsMenu(menu)

    override fun onOptionsItemSelected(item: MenuItem) = onCompatOptionsItemSelected(item)

    open fun onCompatOptionsItemSelected(item: MenuItem) = super.onOptionsItemSelected(item)

    override fun onDestroy() {
        super.onDestroy()
        // Cancels everything launched in this screen's scope, so that work stops with the screen.
        cancel()
    }
}

abstract class VMBaseActivity<VB : ViewBinding, VM : BaseViewModel> : BaseActivity<VB>() {
    protected abstract val viewModel: VM
}
