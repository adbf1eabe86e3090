/*
 * Abstracts launching a page from an Intent, with an optional Context.
 */
package com.aldenex.common.help.permission

import android.content.Context
import android.content.Intent

/**
 * <p/>专门开启页面的代理
 */
interface RequestSource {
    fun startActivity(intent: Intent)
    fun getContext(): Context?
}
