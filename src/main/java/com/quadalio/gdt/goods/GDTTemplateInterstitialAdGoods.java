/*
 * Wraps a GDT UnifiedInterstitialAD and is its listener, so the ad is built with these goods and
 * set as material afterwards. Receive, no ad, video cache, exposure, click, close and render
 * failure become the base class's posts. Opening, leaving the app and render success post nothing.
 */
package com.quadalio.gdt.goods;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.quadalio.common.base.BaseAdGoods;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.listener.IThirdAdListener;
import com.quadalio.common.utils.ActivityUtils;

/** A GDT interstitial; it is the SDK's listener, so it gets its material after it is built. */
public class GDTTemplateInterstitialAdGoods extends BaseAdGoods<UnifiedInterstitialAD> implements UnifiedInterstitialADListener {
    public GDTTemplateInterstitialAdGoods(AdEntity entity, IThirdAdListener listener, UnifiedInterstitialAD ad) {
        super(ad, entity, listener);
    }

    @Override
    protected void show(Activity activity) {
        // The activity is checked first, so a destroyed one posts error 2000 and never reaches the
        // SDK.
        if (ActivityUtils.assertActivityDestroyed(activity)) postError(new ThirdAdError("2000", "activity不可用"));
        else material.show(activity);
    }

    @Override
    protected void onDestroy() {
        // material can still be null if destruction comes before setMaterial, so it is checked
        // first.
        if (material != null) material.destroy();
    }

    @Override
    public void onADReceive() {
        // A negative eCPM is stored as 0 before the goods are reported as received.
        entity.ecpm = Math.max(0, material.getECPM());
        postReceived(this);
    }

    @Override
    public void onNoAD(AdError error) {
        postError(new ThirdAdError(String.valueOf(error.getErrorCode()), error.getErrorMsg()));
    }

    @Override
    public void onVideoCached() {
        postVideoCached();
    }

    @Override
    public void onADOpened() {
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
    public void onADLeftApplication() {
    }

    @Override
    public void onADClosed() {
        postClickClose();
        postFinish();
    }

    @Override
    public void onRenderSuccess() {
    }

    @Override
    public void onRenderFail() {
        // No SDK error is given for a failed render, so the fixed code 4002 is posted.
        postRenderError(new ThirdAdError("4002", "render failed"));
    }
}
