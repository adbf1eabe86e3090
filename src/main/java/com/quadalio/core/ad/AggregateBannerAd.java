package com.quadalio.core.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.quadalio.core.ad.listener.IBannerAdListener;

/** A banner slot: the received ad is installed into the container. */
public class AggregateBannerAd extends BaseAggregateAd {
    private final ViewGroup container;

    public AggregateBannerAd(Activity activity, int spaceId, ViewGroup container, IBannerAdListener listener) {
        super(activity, spaceId, listener);
        this.container = container;
    }

    @Override
    protected ViewGroup container() {
        return container;
    }
}
