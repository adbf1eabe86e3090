/*
 * Initialises the network SDK for the mediation layer: initializeADN calls GDTAdSdk.init with the
 * app id from the init config inside ThreadUtils.runOnSubThread and then reports success, while
 * the two version getters return fixed strings.
 */
package com.quadalio.gromore.gdt;

import android.content.Context;

import com.quadalio.common.utils.ThreadUtils;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.Map;

public class GdtCustomConfig extends GMCustomAdapterConfiguration {
    @Override
    public void initializeADN(Context context, GMCustomInitConfig gmCustomInitConfig, Map<String, Object> map) {
        ThreadUtils.runOnSubThread(() -> {
            GDTAdSdk.init(context, gmCustomInitConfig.getAppId());
            // Success is reported as soon as init returns, without waiting for any result from the
            // SDK.
            callInitSuccess();
        });
    }

    @Override
    public String getAdapterSdkVersion() {
        return "4.460.1330.0";
    }

    @Override
    public String getNetworkSdkVersion() {
        return "4.460.1330";
    }
}
