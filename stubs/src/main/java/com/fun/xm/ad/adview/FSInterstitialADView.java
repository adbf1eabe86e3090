/* Stand-in for the Funshion (AFun) ad SDK, com.fun.xm / com.funshion: the members this project calls, nothing more. */
package com.fun.xm.ad.adview;

import android.app.Activity;
import android.app.Dialog;

import com.fun.xm.ad.listener.FSInterstitialADListener;
import com.funshion.video.entity.FSADClickParams;

import standin.ads.AdStandIn;

/** An interstitial: showAD() shows the placeholder full screen; "Ad" clicks, "×" closes. */
public class FSInterstitialADView {
    private final Activity activity;
    private final FSInterstitialADListener listener;
    private Dialog dialog;

    public FSInterstitialADView(Activity activity, FSInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showAD() {
        dialog = AdStandIn.fullScreen(activity, AdStandIn.placeholder(activity, () -> listener.onADClick(new FSADClickParams()), () -> {
            dialog.dismiss();
            listener.onADClose();
        }));
        AdStandIn.later(listener::onADShow);
    }
}
