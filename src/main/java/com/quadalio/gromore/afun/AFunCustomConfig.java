/*
 * Registers the Funshion SDK as a custom GroMore network. It reports fixed adapter and network SDK
 * version strings. It initializes the SDK on a background thread with the app id from GroMore's
 * init config, and signals success as soon as FSAD.init returns.
 */
package com.quadalio.gromore.afun;

import android.content.Context;

import com.quadalio.common.utils.ThreadUtils;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.fun.xm.ad.FSAD;

import java.util.Map;

public class AFunCustomConfig extends GMCustomAdapterConfiguration {
    @Override
    public String getAdapterSdkVersion() {
        return "1.6.9.0";
    }

    @Override
    public String getNetworkSdkVersion() {
        return "1.6.9";
    }

    /**
     * 初始化第3方目标平台sdk，调用 callInitSuccess 后表示初始化结束。
     */
    @Override
    public void initializeADN(Context context, GMCustomInitConfig gmCustomInitConfig, Map<String, Object> map) {

        ThreadUtils.runOnSubThread(() -> {
            // 初始化第3方SDK
            FSAD.init(context, gmCustomInitConfig.getAppId());
            // 回调初始化成功
            callInitSuccess();
        });


    }

}
