/* Stand-in for the Funshion (AFun) ad SDK, com.fun.xm / com.funshion: the members this project calls, nothing more. */
package com.fun.xm.ad.adloader;

import android.app.Activity;
import android.content.Context;

import com.fun.xm.ad.adview.FSMultiADView;
import com.fun.xm.ad.listener.FSMultiFeedADListener;

import java.util.Collections;

import standin.ads.AdStandIn;

/** Loads one ad for the slot id: the listener gets it later, or "no fill". */
public class FSMultiFeedAdLoader {
    private final Context context;

    public FSMultiFeedAdLoader(Context context) {
        this.context = context;
    }

    public void loadAD(String slotId, FSMultiFeedADListener listener) {
        listener.onADLoadStart();
        AdStandIn.answer("fun", () -> {
            listener.onADLoadSuccess(Collections.singletonList(new FSMultiADView(context)));
        }, () -> listener.onADLoadedFail(40001, "no fill"));
    }
}
