package com.lanrolor.fantasyhouse.mapping

/** The community QQ group (getCommunityGroup). */
data class QQGroupInfo(val groupKey: String, val groupNumber: String)

/** The Sensors events the backend wants reported (getSensorsPointInfo). */
data class SensorsPointInfo(val needReportEventNameList: List<String>?)
