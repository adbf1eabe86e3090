package com.lanrolor.fantasyhouse.utils

import com.jalvabex.baselib.utils.JNIUtils
import com.lanrolor.fantasyhouse.App

/** The key the SDKs sign their requests with (libftauth). */
object ParamsSignUtils {
    fun getAutoKey(): String = JNIUtils().getAuthKey(App.INSTANCE)
}
