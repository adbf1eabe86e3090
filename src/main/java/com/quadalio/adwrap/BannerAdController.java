/*
 * Keeps one banner ad per container and reloads it on each loadAd call; BaseAdController destroys
 * it on ON_DESTROY.
 */
package com.quadalio.adwrap;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.quadalio.core.ad.AggregateBannerAd;
import com.quadalio.core.ad.listener.BaseBannerAdListener;

/** Banner slot: loadAd loads a banner into the container (one slot per container). */
public class BannerAdController extends BaseAdController {
    private AggregateBannerAd ad;
    private ViewGroup container;

    public BannerAdController(FragmentActivity activity, Lifecycle lifecycle, int spaceId) {
        super(activity, lifecycle, spaceId);
    }

    public String loadAd(ViewGroup container) {
        // A non-empty reason means nothing is loaded, and the caller gets the reason back.
        String reason = refusal();
        if (!reason.isEmpty()) return reason;
        // A new container replaces the old ad, since each ad is built for one container.
        if (ad == null || this.container != container) {
            if (ad != null) ad.destroy();
            this.container = container;
            ad = new AggregateBannerAd(activity, spaceId, container, new BaseBannerAdListener());
        }
        // Runs on every call, so calling again with the same container reloads the banner.
        ad.load();
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ad != null) ad.destroy();
    }
}
