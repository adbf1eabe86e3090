/* Stand-in for the Baidu mobile ads SDK, com.baidu.mobads.sdk.api: the members this project calls, nothing more. */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import standin.ads.AdStandIn;

/** Interstitial: shown in a dialog over the activity; "Ad" clicks, "×" closes. */
public class ExpressInterstitialAd {
    private ExpressInterstitialListener listener;
    private Dialog dialog;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdStandIn.answer("baidu", () -> {
            listener.onADLoaded();
            listener.onVideoDownloadSuccess();
        }, () -> listener.onNoAd(3040021, "no fill"));
    }

    public void show(Activity activity) {
        dialog = AdStandIn.fullScreen(activity, AdStandIn.placeholder(activity, listener::onAdClick, () -> {
            destroy();
            listener.onAdClose();
        }));
        AdStandIn.later(listener::onADExposed);
    }

    public void destroy() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
