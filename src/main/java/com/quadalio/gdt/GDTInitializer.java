/*
 * Registers the GDT SDK as one of the ad networks the common base class can start, giving its
 * name, description and version, and starting the SDK with the app id passed to init.
 */
package com.quadalio.gdt;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.quadalio.common.base.BaseADInitializer;

public class GDTInitializer extends BaseADInitializer {
    @Override
    public Class<?> getManifest() {
        return GDTInitializer.class;
    }

    @Override
    public String getVersion() {
        return "4.460.1330";
    }

    /** An empty app id (no gdt sequence in the strategy) leaves the SDK unstarted. */
    @Override
    public void init(Context context, String appId, boolean debug) {
        // setInited runs only after GDTAdSdk.init returns, so an exception from the SDK leaves the
        // network unmarked.
        if (appId == null || appId.isEmpty()) return;
        GDTAdSdk.init(context, appId);
        setInited(true);
    }

    @Override
    public String getDesc() {
        return "广点通广告";
    }

    @Override
    public String getName() {
        return "广点通广告";
    }
}
