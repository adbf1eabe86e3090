/* Stand-in for the Funshion (AFun) ad SDK, com.fun.xm / com.funshion: the members this project calls, nothing more. */
package com.fun.xm.ad.adloader;

import android.app.Activity;
import android.content.Context;

import com.fun.xm.ad.adview.FSInterstitialADView;
import com.fun.xm.ad.listener.FSInterstitialADListener;

import standin.ads.AdStandIn;

/** Loads one ad for the slot id: the listener gets it later, or "no fill". */
public class FSInterstitialAdLoader {
    private final Context context;

    public FSInterstitialAdLoader(Context context) {
        this.context = context;
    }

    public void loadAD(String slotId, FSInterstitialADListener listener) {
        listener.onADLoadStart();
        AdStandIn.answer("fun", () -> {
            listener.onADLoadSuccess(new FSInterstitialADView((Activity) context, listener));
        }, () -> listener.onADLoadedFail(40001, "no fill"));
    }
}
