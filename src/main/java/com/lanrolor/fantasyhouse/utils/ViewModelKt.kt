/*
 * Obtains ViewModels scoped to an activity, a fragment, or a fragment's host activity, and
 * repeated calls with the same scope and class return the instance held by that scope.
 */
package com.lanrolor.fantasyhouse.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

inline fun <reified T : ViewModel> AppCompatActivity.getViewModel(clazz: Class<T>): T {
    return ViewModelProvider(this).get(clazz)
}

/**
 * Shares the instance with the activity and all of its fragments, and throws if the fragment has
 * no activity.
 */
inline fun <reified T : ViewModel> Fragment.getViewModelOfActivity(clazz: Class<T>): T {
    return ViewModelProvider(requireActivity()).get(clazz)
}

inline fun <reified T : ViewModel> Fragment.getViewModelOrNull(clazz: Class<T>): T? {
    // A detached fragment gets null instead of a ViewModel, while other states still go through
    // the provider.
    if (isDetached) return null
    return ViewModelProvider(this).get(clazz)
}

fun <T : ViewModel> Fragment.getViewModel(clazz: Class<T>): T {
    return ViewModelProvider(this).get(clazz)
}
