package com.quadalio.core.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.quadalio.core.ad.listener.ISplashAdListener;

/** A splash slot: the received ad is installed into the container. */
public class AggregateSplashAd extends BaseAggregateAd {
    private final ViewGroup container;

    public AggregateSplashAd(Activity activity, int spaceId, ViewGroup container, ISplashAdListener listener) {
        super(activity, spaceId, listener);
        this.container = container;
    }

    @Override
    protected ViewGroup container() {
        return container;
    }
}
