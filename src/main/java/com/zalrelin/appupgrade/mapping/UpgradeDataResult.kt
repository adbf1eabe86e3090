package com.zalrelin.appupgrade.mapping

import com.zalrelin.appupgrade.network.mapping.HttpBaseResult

class UpgradeDataResult(errCode: String?, msg: String?, val data: UpgradeData?) : HttpBaseResult(errCode, msg)
