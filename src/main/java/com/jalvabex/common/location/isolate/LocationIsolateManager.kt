/*
 * Decides whether the device's network environment lies in a shielded area by matching a stored
 * environment string against a city list. checkShieldAreaData fetches the area list and the
 * environment string concurrently and saves both to preferences. isIsolate, cityList and areaStr
 * read only those saved values, so they reflect the last save. A true "close_isolate" preference
 * forces the result to false.
 */
package com.jalvabex.common.location.isolate

import android.text.TextUtils
import com.jalvabex.common.location.isolate.mapping.ShieldingAreaCity
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.help.coroutine.Coroutine
import com.lanrolor.fantasyhouse.help.http.provider.NetDataProvider
import com.lanrolor.fantasyhouse.utils.GSON
import com.lanrolor.fantasyhouse.utils.ParameterizedTypeImpl
import com.aldenex.common.help.getPrefBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

object LocationIsolateManager {

    private val api: LocationIsolateApi = LocationIsolateApi()

    private val shieldingCities = listOf(
        ShieldingAreaCity("北京"),
        ShieldingAreaCity("上海"),
        ShieldingAreaCity("福州"),
        ShieldingAreaCity("天津"),
        ShieldingAreaCity("杭州"),
        ShieldingAreaCity("武汉"),
        ShieldingAreaCity("深圳"),
        ShieldingAreaCity("广州")
    )


    val cityList: List<ShieldingAreaCity>
        get() {
            // A stored value of "none" selects the built-in city list. An empty value or JSON that
            // fails to parse yields an empty list, which means no area is shielded.
            return when (val areaListStr = LocationIsolateSharedPreferences.getShieldingAreaList()) {
                "none" -> shieldingCities
                else -> runCatching {
                    // Because runCatching is inline, this return leaves the getter itself rather
                    // than only the lambda.
                    if (TextUtils.isEmpty(areaListStr)) return emptyList<ShieldingAreaCity>()
                    GSON.fromJson<List<ShieldingAreaCity>>(
                        areaListStr,
                        ParameterizedTypeImpl(ShieldingAreaCity::class.java)
                    ) ?: emptyList()
                }.getOrElse { emptyList() }
            }
        }

    val areaStr: String
        get() = LocationIsolateSharedPreferences.getNetEnvStr().orEmpty()

    private fun isInShieldingArea(): Boolean {
        val cureNetEnvStr = LocationIsolateSharedPreferences.getNetEnvStr().orEmpty()
        if (TextUtils.isEmpty(cureNetEnvStr)) return false
        // Matching is by substring: an environment string that contains any city name anywhere
        // counts as a match. Entries with a null city are skipped.
        for (city in cityList) {
            val cityName = city?.city ?: continue
            if (cureNetEnvStr.contains(cityName)) {
                return true
            }
        }
        return false
    }


    fun isIsolate(): Boolean {
        return if (App.INSTANCE.getPrefBoolean("close_isolate", false)) {
            false
        } else {
            isInShieldingArea()
        }
    }

    suspend fun requestShieldAdState(): Int? = NetDataProvider.getShieldAppAdState()


    fun checkShieldAreaData(callback: ((isIsolate: Boolean) -> Unit)? = null) {
        // Both requests run in parallel, and the list is saved before the environment string. Both
        // saves finish before isIsolate reads them, and the callback then runs on the main
        // dispatcher.
        CoroutineScope(Dispatchers.IO).launch {
            val deferredAreaListStr = async {
                requestShieldingArea(this.coroutineContext)
            }
            val deferredAreaStr = async {
                requestLocationData(this.coroutineContext)
            }
            LocationIsolateSharedPreferences.setShieldingAreaList(deferredAreaListStr.await())
            LocationIsolateSharedPreferences.setNetEnvStr(deferredAreaStr.await())
            val isIsolate = isIsolate()
            Coroutine.async(context = Dispatchers.Main) {
                callback?.invoke(isIsolate)
            }
        }
    }

    /**
     * 获取当前网络环境信息
     */
    private suspend fun requestLocationData(context: CoroutineContext): String? {
        return api.requestLocationData(context)
    }

    /**
     * 屏蔽区域列表
     * "none" 时使用内置城市列表
     */
    private suspend fun requestShieldingArea(context: CoroutineContext): String? {
        return api.requestShieldingArea(context)
    }


}
