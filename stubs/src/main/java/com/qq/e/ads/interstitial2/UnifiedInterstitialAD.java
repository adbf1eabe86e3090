/* Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: the members this project calls, nothing more. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import standin.ads.AdStandIn;

/** Interstitial (half or full screen): shown in a dialog over the activity; "Ad" clicks, "×" closes it. */
public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        AdStandIn.answer("gdt", () -> {
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        }, () -> listener.onNoAD(AdError.noFill()));
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        dialog = AdStandIn.fullScreen(activity, AdStandIn.placeholder(activity, listener::onADClicked, () -> {
            destroy();
            listener.onADClosed();
        }));
        listener.onADOpened();
        AdStandIn.later(listener::onADExposure);
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public int getECPM() {
        return 100;
    }

    public void destroy() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
