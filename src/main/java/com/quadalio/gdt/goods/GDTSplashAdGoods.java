/*
 * Wraps a GDT SplashAD and is its listener. GDTSplash only fetches the ad; onADLoaded reports it
 * received, and a later render shows it inside the base class's container. Dismissal posts finish.
 */
package com.quadalio.gdt.goods;

import android.content.Context;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.quadalio.common.base.BaseAdGoods;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.listener.IThirdAdListener;

/** A GDT splash: fetched first, shown in the slot's container when installed; dismissed = finished. */
public class GDTSplashAdGoods extends BaseAdGoods<SplashAD> implements SplashADListener {
    public GDTSplashAdGoods(AdEntity entity, IThirdAdListener listener, SplashAD ad) {
        super(ad, entity, listener);
    }

    @Override
    protected void render(Context context) {
        // getContainer must give the slot's container by render time, because the splash is drawn
        // into it.
        material.showAd(getContainer());
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        // expireTimestamp is not checked; a negative eCPM is stored as 0.
        entity.ecpm = Math.max(0, material.getECPM());
        postReceived(this);
    }

    @Override
    public void onNoAD(AdError error) {
        postError(new ThirdAdError(String.valueOf(error.getErrorCode()), error.getErrorMsg()));
    }

    @Override
    public void onADPresent() {
    }

    @Override
    public void onADExposure() {
        postExposure();
    }

    @Override
    public void onADClicked() {
        postClickEnter();
    }

    @Override
    public void onADTick(long millisUntilFinished) {
    }

    @Override
    public void onADDismissed() {
        // Dismissal posts finish only, with no close post, unlike the banner and feed goods.
        postFinish();
    }
}
