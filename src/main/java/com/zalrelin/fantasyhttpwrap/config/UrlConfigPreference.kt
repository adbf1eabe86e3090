/*
 * Persists the raw host-config string and the last UDP address that succeeded in a private
 * SharedPreferences file opened lazily on first access. A missing config reads as an empty string
 * and a missing address as null. Writes use apply, so they finish in the background.
 */
package com.zalrelin.fantasyhttpwrap.config

import android.content.Context
import android.content.SharedPreferences

internal class UrlConfigPreference(context: Context) {

    private val spLazy: Lazy<SharedPreferences> = lazy {
        context.getSharedPreferences("fantasy_htt_url_config_sp", Context.MODE_PRIVATE)
    }

    private val preferences: SharedPreferences by spLazy

    var getUrlConfigData: String
        get() = preferences.getString(RAW_DATA_KEY, "") ?: ""
        set(value) = preferences.edit().putString(RAW_DATA_KEY, value).apply()

    var lastSucceedUdpHost: String?
        get() = preferences.getString(LAST_SUCCEED_HOST_KEY, null)
        set(value) = preferences.edit().putString(LAST_SUCCEED_HOST_KEY, value).apply()

    companion object {
        /**
         * Host配置请求原始数据
         */
        private const val RAW_DATA_KEY = "raw_data"

        /**
         * 最后请求成功的UdpHost
         */
        private const val LAST_SUCCEED_HOST_KEY = "last_succeed_udp_host"
    }

}
