package com.quadalio.core.ad;

/** Slot types (AdSpace.typeId / AdSequence.typeId) and the networks (AdSequence.sdkType) the waterfall can ask. */
public final class AdType {
    public static final int SPLASH = 1, BANNER = 2, FEEDS = 3, INTERSTITIAL = 4, FULL_VIDEO = 5, REWARD_VIDEO = 6;
    public static final String SDK_GDT = "gdt", SDK_BAIDU = "baidu";

    private AdType() {
    }
}
