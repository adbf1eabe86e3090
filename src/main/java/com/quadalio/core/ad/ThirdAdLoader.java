/*
 * Picks the network-specific ad implementation for an AdEntity. The entity's adSdk chooses the
 * network and its adType chooses the class, and each is built with the same activity, container,
 * entity and listener. Combinations with no match return null, so callers must check the result.
 */
package com.quadalio.core.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.quadalio.baidu.third.BaiduThirdAd;
import com.quadalio.common.base.BaseThirdAd;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.listener.IThirdAdListener;
import com.quadalio.gdt.third.GDTBanner;
import com.quadalio.gdt.third.GDTRewardVideo;
import com.quadalio.gdt.third.GDTSplash;
import com.quadalio.gdt.third.GDTTemplateFeeds;
import com.quadalio.gdt.third.GDTTemplateFullScreenScreenInterstitial;
import com.quadalio.gdt.third.GDTTemplateInterstitial;

/** The loader of a network (sdkType) for an ad type, or null when that network has none. */
public class ThirdAdLoader {
    public static BaseThirdAd create(Activity activity, ViewGroup container, AdEntity e, IThirdAdListener listener) {
        // equals is called on the constant, so a null adSdk falls through to null instead of
        // throwing.
        if (AdType.SDK_GDT.equals(e.adSdk)) {
            // A GDT entity whose adType matches no case leaves the switch and reaches the final
            // null.
            switch (e.adType) {
                case AdType.SPLASH:
                    return new GDTSplash(activity, container, e, listener);
                case AdType.BANNER:
                    return new GDTBanner(activity, container, e, listener);
                case AdType.FEEDS:
                    return new GDTTemplateFeeds(activity, container, e, listener);
                case AdType.INTERSTITIAL:
                    return new GDTTemplateInterstitial(activity, container, e, listener);
                case AdType.FULL_VIDEO:
                    return new GDTTemplateFullScreenScreenInterstitial(activity, container, e, listener);
                case AdType.REWARD_VIDEO:
                    return new GDTRewardVideo(activity, container, e, listener);
            }
        } else if (AdType.SDK_BAIDU.equals(e.adSdk) && e.adType != AdType.SPLASH) {
            // One Baidu class serves every ad type except splash, which gets null.
            return new BaiduThirdAd(activity, container, e, listener);
        }
        return null;
    }
}
