package com.lanrolor.fantasyhouse.utils.viewbindingdelegate

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KFunction1

/** The binding of a fragment's view, made on first use. */
fun <VB : ViewBinding> viewBindingFragment(bind: (Fragment) -> VB) = ReadOnlyProperty<Fragment, VB> { f, _ -> bind(f) }

/** The binding of a fragment's view by a `Binding::bind` reference. */
@JvmName("viewBindingFragmentOfView")
fun <VB : ViewBinding> Fragment.viewBindingFragment(bind: KFunction1<View, VB>) = ReadOnlyProperty<Fragment, VB> { f, _ -> bind(f.requireView()) }

fun <VB : ViewBinding> Fragment.viewBinding(bind: KFunction1<View, VB>) = viewBindingFragment(bind)

/** The form of the type: VB.bind(View) found by reflection. */
inline fun <reified VB : ViewBinding> Fragment.viewBindingFragment(): ReadOnlyProperty<Fragment, VB> {
    val bind = VB::class.java.getMethod("bind", View::class.java)
    return ReadOnlyProperty { f, _ -> bind.invoke(null, f.requireView()) as VB }
}

inline fun <reified VB : ViewBinding> Fragment.viewBinding() = viewBindingFragment<VB>()
