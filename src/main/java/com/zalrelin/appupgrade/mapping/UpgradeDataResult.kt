package com.zalrelin.appupgrade.mapping

import com.google.gson.annotations.SerializedName
import com.zalrelin.appupgrade.network.mapping.HttpBaseResult
import com.zalrelin.fantasyhttp.utils.GsonUtil

/** The envelope of getUpdateConfig; its data comes as JSON text (or an object) and is read on access. */
class UpgradeDataResult(errCode: String?, msg: String?, @SerializedName("data") private val dataText: String?) :
    HttpBaseResult(errCode, msg) {
    val data: UpgradeData? get() = GsonUtil.getObject(dataText, UpgradeData::class.java)
}
