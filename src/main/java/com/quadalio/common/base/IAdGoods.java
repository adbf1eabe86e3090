package com.quadalio.common.base;

import android.app.Activity;
import android.view.ViewGroup;

/** One loaded ad: feeds/banner/splash are installed into a container, interstitial/video are shown. */
public interface IAdGoods {
    void installTo(Activity activity, ViewGroup container);

    void showAd(Activity activity);

    void destroy();

    boolean isExpires();
}
