/*
 * Uses the same load sequence as the full-screen variant, but for the standard GDT interstitial.
 * Each onLoad builds a fresh GDTTemplateInterstitialAdGoods with a null material and uses it as
 * the UnifiedInterstitialAD listener. It then attaches the ad with setMaterial, and only after
 * that calls loadAD.
 */
package com.quadalio.gdt.third;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.quadalio.common.data.AdEntity;
import com.quadalio.common.listener.IThirdAdListener;
import com.quadalio.gdt.goods.GDTTemplateInterstitialAdGoods;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class GDTTemplateInterstitial extends BaseGDTTemplateInterstitial {

    public GDTTemplateInterstitial(Activity activity, ViewGroup container, AdEntity entity, IThirdAdListener listener) {
        super(activity, container, entity, listener);
    }

    @Override
    public void onLoad(Bundle extra) {
        // The material starts as null because the ad object needs this goods as its listener
        // before it can be constructed.
        GDTTemplateInterstitialAdGoods goods = new GDTTemplateInterstitialAdGoods(entity, adListener, null);
        UnifiedInterstitialAD material = new UnifiedInterstitialAD(activity, entity.adId, goods);
        material.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .build());
        // Attached before loadAD so that any callback from the request finds the material already
        // set.
        goods.setMaterial(material);
        material.loadAD();
    }
}
