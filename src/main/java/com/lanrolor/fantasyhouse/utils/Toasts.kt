/*
 * Shows a short or long toast from a fragment, taking either a string resource or text, and
 * returns the Toast that was shown.
 */
package com.lanrolor.fantasyhouse.utils

import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * Every helper here calls requireActivity(), which throws IllegalStateException when the fragment
 * is not attached to an activity.
 */
fun Fragment.longToast(resId: Int) =
    Toast.makeText(requireActivity(), resId, Toast.LENGTH_LONG).also {
        it.show()
    }

fun Fragment.toast(resId: Int) =
    Toast.makeText(requireActivity(), resId, Toast.LENGTH_SHORT).also {
        it.show()
    }

fun Fragment.longToast(message: CharSequence) =
    Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).also {
        it.show()
    }

fun Fragment.toast(message: CharSequence) =
    Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).also {
        it.show()
    }
