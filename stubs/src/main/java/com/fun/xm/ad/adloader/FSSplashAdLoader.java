/* Stand-in for the Funshion (AFun) ad SDK, com.fun.xm / com.funshion: the members this project calls, nothing more. */
package com.fun.xm.ad.adloader;

import android.app.Activity;
import android.content.Context;

import com.fun.xm.ad.callback.FSSplashAdCallBack;
import com.fun.xm.ad.fsadview.FSSplashAD;

import standin.ads.AdStandIn;

/** Loads one ad for the slot id: the listener gets it later, or "no fill". */
public class FSSplashAdLoader {
    private final Context context;

    public FSSplashAdLoader(Context context) {
        this.context = context;
    }

    public void loadAD(String slotId, FSSplashAdCallBack listener) {

        AdStandIn.answer("fun", () -> {
            listener.onCreate(new FSSplashAD(context, listener));
            listener.onADLoadSuccess();
        }, () -> listener.onADLoadedFail(40001, "no fill"));
    }
}
