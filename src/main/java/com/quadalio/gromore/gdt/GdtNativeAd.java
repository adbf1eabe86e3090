/*
 * Wraps an already-loaded express native ad view for the mediation layer, which can then render
 * it, show it, price it and destroy it. The network's listener callbacks become the matching
 * callNative* notifications of the base class. The same wrapped view is the one returned by
 * getExpressView, rendered by render and destroyed in onDestroy.
 */
package com.quadalio.gromore.gdt;

import android.view.View;

import com.quadalio.common.utils.ThreadUtils;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtNativeAd extends GMCustomNativeAd implements NativeExpressAD.NativeExpressADListener {
    private final NativeExpressADView nativeAd;

    public GdtNativeAd(NativeExpressADView nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public View getExpressView() {
        return nativeAd;
    }

    @Override
    public void render() {
        // Base render runs first, then the network view renders itself.
        super.render();
        nativeAd.render();
    }

    @Override
    public boolean hasDislike() {
        return true;
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        callNativeRenderFail(adView, "", 0);
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        // Reports the rendered view's current pixel size to mediation.
        callNativeRenderSuccess(adView.getWidth(), adView.getHeight());
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        callNativeAdShow();
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        callNativeAdClick();
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        // A close from the network is forwarded to mediation as a dislike cancellation.
        callNativeDislikeCancel();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
    }

    @Override
    public void onNoAD(AdError error) {
    }

    @Override
    public double getBiddingPrice() {
        double price = nativeAd.getECPM();
        // A negative eCPM is clamped to 0, so -1 becomes 0 while 12.5 stays 12.5.
        price = price < 0 ? 0 : price;
        return price;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the view is posted to a background thread after base cleanup, so onDestroy
        // does not wait for it.
        ThreadUtils.runOnSubThread(nativeAd::destroy);
    }
}
