/*
 * Loads a splash ad into a caller's container once the slot is allowed to load. It keeps one
 * aggregate splash ad at a time and destroys it together with the controller.
 */
package com.quadalio.adwrap;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.quadalio.core.ad.AggregateSplashAd;
import com.quadalio.core.ad.listener.ISplashAdListener;

/** Splash slot: loadAd loads and shows the splash in the container; the listener hears it through. */
public class SplashAdController extends BaseAdController {
    private ISplashAdListener listener;
    private AggregateSplashAd ad;

    public SplashAdController(FragmentActivity activity, Lifecycle lifecycle, int spaceId) {
        super(activity, lifecycle, spaceId);
    }

    public SplashAdController setSplashAdListener(ISplashAdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns the refusal reason unchanged, or an empty string once loading has started. The
     * listener is captured when the ad is built, so set it before calling.
     */
    public String loadAd(ViewGroup container) {
        String reason = refusal();
        if (!reason.isEmpty()) return reason;
        // A previous splash is destroyed first, so only one ad stays alive.
        if (ad != null) ad.destroy();
        ad = new AggregateSplashAd(activity, spaceId, container, listener);
        ad.load();
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ad != null) ad.destroy();
    }
}
