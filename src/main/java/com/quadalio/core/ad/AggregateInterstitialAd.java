package com.quadalio.core.ad;

import android.app.Activity;

import com.quadalio.core.ad.listener.IAdListener;

/** A slot of interstitial or full-screen video (the caller shows the goods it gets). */
public class AggregateInterstitialAd extends BaseAggregateAd {
    public AggregateInterstitialAd(Activity activity, int spaceId, IAdListener listener) {
        super(activity, spaceId, listener);
    }
}
