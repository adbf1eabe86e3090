package com.quadalio.gdt.third;

import android.app.Activity;
import android.view.ViewGroup;

import com.quadalio.common.data.AdEntity;
import com.quadalio.common.listener.IThirdAdListener;

/** GDT interstitials: the goods are the SDK's listener and report the load themselves. */
public abstract class BaseGDTTemplateInterstitial extends BaseGDTThirdAd {
    public BaseGDTTemplateInterstitial(Activity activity, ViewGroup container, AdEntity entity, IThirdAdListener listener) {
        super(activity, container, entity, listener);
    }
}
