/*
 * Resolves the primaryText color resource for any Context through ContextCompat.
 */
package com.lanrolor.fantasyhouse.lib.theme

import android.content.Context
import androidx.core.content.ContextCompat
import com.lanrolor.fantasyhouse.R

fun Context.getPrimaryTextColor() = ContextCompat.getColor(this, R.color.primaryText)
