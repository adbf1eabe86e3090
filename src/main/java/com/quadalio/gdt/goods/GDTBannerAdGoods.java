/*
 * Wraps a GDT UnifiedBannerView as goods for the waterfall and is also the banner's listener,
 * turning its callbacks into the base class's post calls. GDTBanner builds it with no view, passes
 * it to the view's constructor, and sets the view as material before loading.
 */
package com.quadalio.gdt.goods;

import android.content.Context;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.quadalio.common.base.BaseAdGoods;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.listener.IThirdAdListener;

/** A GDT banner: its view goes into the slot's container. */
public class GDTBannerAdGoods extends BaseAdGoods<UnifiedBannerView> implements UnifiedBannerADListener {
    public GDTBannerAdGoods(AdEntity entity, IThirdAdListener listener, UnifiedBannerView view) {
        super(view, entity, listener);
    }

    @Override
    protected void render(Context context) {
        // No separate draw step is called; render reports success at once with the view for the
        // base class to use.
        renderSuccess(material);
    }

    @Override
    protected void onDestroy() {
        material.destroy();
    }

    @Override
    public void onADReceive() {
        // A negative eCPM from the SDK is stored as 0.
        entity.ecpm = Math.max(0, material.getECPM());
        postReceived(this);
    }

    @Override
    public void onNoAD(AdError error) {
        postError(new ThirdAdError(String.valueOf(error.getErrorCode()), error.getErrorMsg()));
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
        // The container is cleared first, then close and finish are posted in that order.
        clearContainer();
        postClickClose();
        postFinish();
    }
}
