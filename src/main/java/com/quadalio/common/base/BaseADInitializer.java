package com.quadalio.common.base;

import android.content.Context;

/** Starts one ad network's SDK with the app id the strategy names for it. */
public abstract class BaseADInitializer {
    private boolean inited;

    public abstract Class<?> getManifest();

    public abstract String getVersion();

    public abstract void init(Context context, String appId, boolean debug);

    public abstract String getDesc();

    public abstract String getName();

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }
}
