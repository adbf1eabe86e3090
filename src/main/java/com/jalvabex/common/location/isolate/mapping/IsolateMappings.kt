package com.jalvabex.common.location.isolate.mapping

/** data of /fantuanbbs/shield/getShieldAppAdState */
class GetShieldAppAdStateResult(val shieldAppAdState: Int?)

/** data of /fantuanbbs/shield/getShieldAreaList */
class ShieldingAreaCityResult(val shieldAreaList: List<ShieldingAreaCity>?)

/** A city whose network environment isolates the app. */
class ShieldingAreaCity(val city: String?)
