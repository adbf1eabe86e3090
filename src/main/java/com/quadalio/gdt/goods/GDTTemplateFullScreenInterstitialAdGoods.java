/*
 * Behaves like the interstitial goods it extends, except that show opens the ad full screen with
 * showFullScreenAD. Loading, listener callbacks and destruction come from the parent.
 */
package com.quadalio.gdt.goods;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.listener.IThirdAdListener;
import com.quadalio.common.utils.ActivityUtils;

/** A GDT full-screen interstitial (video): shown full screen. */
public class GDTTemplateFullScreenInterstitialAdGoods extends GDTTemplateInterstitialAdGoods {
    public GDTTemplateFullScreenInterstitialAdGoods(AdEntity entity, IThirdAdListener listener, UnifiedInterstitialAD ad) {
        super(entity, listener, ad);
    }

    @Override
    protected void show(Activity activity) {
        // A destroyed activity is reported as error 2000 instead of showing.
        if (ActivityUtils.assertActivityDestroyed(activity)) postError(new ThirdAdError("2000", "activity不可用"));
        else material.showFullScreenAD(activity);
    }
}
