package com.lanrolor.fantasyhouse.utils.viewbindingdelegate

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

/** The binding of a fragment's view, made on first use. */
fun <VB : ViewBinding> viewBindingFragment(bind: (Fragment) -> VB) = ReadOnlyProperty<Fragment, VB> { f, _ -> bind(f) }

@JvmName("viewBindingFragmentOfView")
fun <VB : ViewBinding> Fragment.viewBindingFragment(bind: (View) -> VB) = ReadOnlyProperty<Fragment, VB> { f, _ -> bind(f.requireView()) }

fun <VB : ViewBinding> Fragment.viewBinding(bind: (View) -> VB) = viewBindingFragment(bind)

/** The form of the type: VB.bind(View) found by reflection. */
inline fun <reified VB : ViewBinding> Fragment.viewBindingFragment(): ReadOnlyProperty<Fragment, VB> {
    val bind = VB::class.java.getMethod("bind", View::class.java)
    return viewBindingFragment { v: View -> bind.invoke(null, v) as VB }
}
