/*
 * Sets up the Baidu Mobads SDK for the shared ad framework. init builds a BDAdConfig from the app
 * id and starts it, marks the initializer as done, and then turns on the SDK's device-id,
 * location, storage and app-list permission flags. The other overrides return the manifest class,
 * the SDK's own version string and a fixed name.
 */
package com.quadalio.baidu;

import android.content.Context;

import com.quadalio.common.base.BaseADInitializer;
import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;

public class BaiduInitializer extends BaseADInitializer {

    @Override
    public Class<?> getManifest() {
        return BaiduManifest.class;
    }

    @Override
    public String getVersion() {
        return AdSettings.getSDKVersion();
    }

    @Override
    public void init(Context context, String appId, boolean debug) {
        // With a null or empty app id the SDK stays untouched and setInited is never called.
        if (appId ==null || "".equals(appId)) {
            return;
        }
        BDAdConfig config = new BDAdConfig.Builder()
                .setAppsid(appId)
                .build(context);
        config.init();
        setInited(true);
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionLocation(true);
        MobadsPermissionSettings.setPermissionStorage(true);

        MobadsPermissionSettings.setPermissionAppList(true);
    }

    @Override
    public String getDesc() {
        return "百度广告";
    }

    @Override
    public String getName() {
        return "百度广告";
    }
}
