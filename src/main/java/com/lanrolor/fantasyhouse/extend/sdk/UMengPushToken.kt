package com.lanrolor.fantasyhouse.extend.sdk

import com.aldenex.common.help.putPrefString
import com.lanrolor.fantasyhouse.help.http.provider.NetDataProvider

/** Sends the push token to the backend and keeps it once the backend took it. */
internal suspend fun updatePushToken(token: String, sdk: UMengSdk) {
    if (NetDataProvider.updateUMengPushToken(token)) sdk.context.putPrefString("umentPushToken", token)
}
