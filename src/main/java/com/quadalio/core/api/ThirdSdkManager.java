/*
 * Initializers sit in a LinkedHashMap keyed by sdkType, so networks start in insertion order, GDT
 * before Baidu. An initializer that already reports isInited is skipped, so a repeat call passes
 * over those already started.
 */
package com.quadalio.core.api;

import android.app.Application;

import com.quadalio.baidu.BaiduInitializer;
import com.quadalio.common.base.BaseADInitializer;
import com.quadalio.core.ad.AdType;
import com.quadalio.core.database.AggregateDBMemoryCache;
import com.quadalio.gdt.GDTInitializer;

import java.util.LinkedHashMap;
import java.util.Map;

/** Starts each network's SDK once, with the app id the strategy's sequences give for its sdkType. */
public class ThirdSdkManager {
    private static final Map<String, BaseADInitializer> INITIALIZERS = new LinkedHashMap<>();

    static {
        INITIALIZERS.put(AdType.SDK_GDT, new GDTInitializer());
        INITIALIZERS.put(AdType.SDK_BAIDU, new BaiduInitializer());
    }

    public static void initAllSdk(Application application, Config config) {
        for (Map.Entry<String, BaseADInitializer> e : INITIALIZERS.entrySet()) {
            if (e.getValue().isInited()) continue;
            // A Throwable from one network goes to the crash path and the loop continues, so one
            // failing SDK does not stop the rest.
            try {
                e.getValue().init(application, AggregateDBMemoryCache.getAppIdBySdkType(e.getKey()), config.isDebug());
            } catch (Throwable t) {
                AggregateAD.postCrash(t);
            }
        }
    }
}
