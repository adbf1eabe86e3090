/*
 * Loads a GDT full-screen interstitial on each onLoad call. A new
 * GDTTemplateFullScreenInterstitialAdGoods is built first without a material and passed to the
 * UnifiedInterstitialAD as its listener. It then receives that ad through setMaterial before
 * loadFullScreenAD starts the request, so SDK callbacks reach a goods that already holds its ad.
 */
package com.quadalio.gdt.third;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.quadalio.common.data.AdEntity;
import com.quadalio.common.listener.IThirdAdListener;
import com.quadalio.gdt.goods.GDTTemplateFullScreenInterstitialAdGoods;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class GDTTemplateFullScreenScreenInterstitial extends BaseGDTTemplateInterstitial {

    public GDTTemplateFullScreenScreenInterstitial(Activity activity, ViewGroup container, AdEntity entity, IThirdAdListener listener) {
        super(activity, container, entity, listener);
    }

    @Override
    public void onLoad(Bundle extra) {
        GDTTemplateFullScreenInterstitialAdGoods goods = new GDTTemplateFullScreenInterstitialAdGoods(entity, adListener, null);
        UnifiedInterstitialAD material = new UnifiedInterstitialAD(activity, entity.adId, goods);
        // Video starts muted and autoplays on any network, not only Wi-Fi.
        material.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .build());
        goods.setMaterial(material);
        // The full-screen load call is what separates this class from the standard interstitial,
        // which calls loadAD.
        material.loadFullScreenAD();
    }
}
