/*
 * Wraps one Funshion FSMultiADView as a GroMore express native ad. The constructor registers this
 * object as the view's event listener, and render() starts the view's own rendering after the base
 * render. Each Funshion event is translated into the matching GroMore native callback, and render
 * success reports the view's current width and height.
 */
package com.quadalio.gromore.afun;

import android.view.View;

import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.fun.xm.ad.adview.FSMultiADView;
import com.fun.xm.ad.listener.FSADEventListener;
import com.funshion.video.entity.FSADClickParams;

public class AFunFeedAd extends GMCustomNativeAd implements FSADEventListener {

    private final FSMultiADView adView;

    public AFunFeedAd(FSMultiADView adView) {
        this.adView = adView;
        // Registering here means events are received from construction on, before render is
        // called.
        adView.setFSADEventListener(this);
    }

    @Override
    public View getExpressView() {
        return adView;
    }

    @Override
    public void render() {
        // The base render runs first; the Funshion view then renders and reports back through
        // onRenderSuccess or onRenderFail.
        super.render();
        adView.render();
    }

    @Override
    public boolean hasDislike() {
        return true;
    }

    @Override
    public void onADStatusChanged(boolean b, int i) {

    }

    @Override
    public void onADShow() {
        callNativeAdShow();
    }

    @Override
    public void onADError(int i, String s) {
        // The Funshion message and code are passed in swapped parameter order to match GroMore's
        // signature.
        callNativeRenderFail(adView, s, i);
    }

    @Override
    public void onADClose() {
        callNativeDislikeCancel();
    }

    @Override
    public void onADClick(FSADClickParams fsadClickParams) {
        callNativeAdClick();
    }

    @Override
    public void onRenderFail() {
        callNativeRenderFail(adView, "reader failed", 0);
    }

    @Override
    public void onRenderSuccess() {
        // The size is read when the callback fires, so a view that has not been laid out yet
        // reports 0 by 0.
        callNativeRenderSuccess(adView.getWidth(), adView.getHeight());
    }
}
