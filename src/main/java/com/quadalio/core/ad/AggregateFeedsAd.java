package com.quadalio.core.ad;

import android.app.Activity;

import com.quadalio.core.ad.listener.IFeedsAdListener;

/** A slot of feeds (the caller installs the goods it gets). */
public class AggregateFeedsAd extends BaseAggregateAd {
    public AggregateFeedsAd(Activity activity, int spaceId, IFeedsAdListener listener) {
        super(activity, spaceId, listener);
    }
}
