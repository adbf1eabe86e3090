package com.jalvabex.common.location.isolate

import com.aldenex.common.help.getPrefString
import com.aldenex.common.help.putPrefString
import com.lanrolor.fantasyhouse.App

/**
 * The region check's stored answers: the backend's shielded-city list as JSON ("none", the
 * default, means the built-in cities) and the network environment (geolocation text).
 */
object LocationIsolateSharedPreferences {
    fun getShieldingAreaList(): String? = App.INSTANCE.getPrefString("isolate_shielding_area_list", "none")
    fun setShieldingAreaList(value: String?) = App.INSTANCE.putPrefString("isolate_shielding_area_list", value)
    fun getNetEnvStr(): String? = App.INSTANCE.getPrefString("isolate_net_env")
    fun setNetEnvStr(value: String?) = App.INSTANCE.putPrefString("isolate_net_env", value)
}
