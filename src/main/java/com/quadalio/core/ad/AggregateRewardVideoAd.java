package com.quadalio.core.ad;

import android.app.Activity;

import com.quadalio.core.ad.listener.IRewardVideoAdListener;

/** A slot of reward video (the caller shows the goods it gets). */
public class AggregateRewardVideoAd extends BaseAggregateAd {
    public AggregateRewardVideoAd(Activity activity, int spaceId, IRewardVideoAdListener listener) {
        super(activity, spaceId, listener);
    }
}
