package com.quadalio.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.listener.IThirdAdBaseListener;
import com.quadalio.common.listener.IThirdAdListener;

/** One network's loader for one waterfall step: onLoad asks the SDK, its answer is posted to adListener. */
public abstract class BaseThirdAd {
    protected final Activity activity;
    protected final ViewGroup container;
    protected final AdEntity entity;
    protected final IThirdAdListener adListener;

    public BaseThirdAd(Activity activity, ViewGroup container, AdEntity entity, IThirdAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.entity = entity;
        this.adListener = listener;
    }

    /** extra: "load_count", how many ads a feeds request asks for. */
    public abstract void onLoad(Bundle extra);

    public void onDestroy() {
    }

    protected void postError(ThirdAdError error) {
        if (adListener instanceof IThirdAdBaseListener) ((IThirdAdBaseListener) adListener).onThirdError(entity, error);
    }

    protected void postReceived(IAdGoods... goods) {
        if (adListener instanceof IThirdAdBaseListener) ((IThirdAdBaseListener) adListener).onThirdReceived(entity, goods);
    }
}
