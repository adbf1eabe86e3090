/*
 * Keeps one ad object for the slot and moves each received item through two fields: loaded after
 * receipt, then showing once displayed, then released when it finishes or the controller is
 * destroyed. The showOnReceipt flag lets loadAndShowAd wait for a load, and onError clears it. The
 * listener forwards every event to the empty public hooks, which subclasses override.
 */
package com.quadalio.adwrap;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.quadalio.common.base.IAdGoods;
import com.quadalio.core.ad.AggregateInterstitialAd;
import com.quadalio.core.ad.BaseAggregateAd;
import com.quadalio.core.ad.data.AdError;
import com.quadalio.core.ad.data.AdInfo;
import com.quadalio.core.ad.listener.BaseRewardVideoAdListener;

/**
 * Interstitial slot: loadAd preloads one ad, loadAndShowAd shows the preloaded one or loads and
 * shows it on receipt. The open on* methods hear the slot's events.
 */
public class InterstitialAdController extends BaseAdController {
    private final BaseAggregateAd ad;
    private IAdGoods loaded, showing;
    private boolean showOnReceipt;

    public InterstitialAdController(FragmentActivity activity, Lifecycle lifecycle, int spaceId) {
        super(activity, lifecycle, spaceId);
        // createAd runs inside this constructor, before a subclass's own fields are set, so an
        // override may use only activity, spaceId and the listener.
        ad = createAd(new BaseRewardVideoAdListener() {
            @Override
            public void onReceived(AdInfo info, IAdGoods goods) {
                loaded = goods;
                InterstitialAdController.this.onReceived(info, goods);
                // The item is stored first, so show finds it in loaded.
                if (showOnReceipt) show();
            }

            @Override
            public void onError(AdInfo info, AdError error) {
                showOnReceipt = false;
                InterstitialAdController.this.onError(info, error);
            }

            @Override
            public void onExposure(AdInfo info) {
                InterstitialAdController.this.onExposure(info);
            }

            @Override
            public void onClickEnter(AdInfo info) {
                InterstitialAdController.this.onClickEnter(info);
            }

            @Override
            public void onClickClose(AdInfo info) {
                InterstitialAdController.this.onClickClose(info);
            }

            @Override
            public void onFinish(AdInfo info) {
                // Released before the hook, so isShowing is false inside onFinish.
                releaseShowingAdGoods();
                InterstitialAdController.this.onFinish(info);
            }

            @Override
            public void onReward(AdInfo info) {
                InterstitialAdController.this.onReward(info);
            }
        });
    }

    protected BaseAggregateAd createAd(BaseRewardVideoAdListener listener) {
        return new AggregateInterstitialAd(activity, spaceId, listener);
    }

    public void loadAd() {
        // Does nothing for a refused slot or one that already holds an ad.
        if (refusal().isEmpty() && loaded == null) ad.load();
    }

    public String loadAndShowAd() {
        String reason = refusal();
        if (!reason.isEmpty()) return reason;
        // An expired preloaded ad is destroyed and a fresh one is loaded, then shown when it
        // arrives.
        if (loaded != null && !loaded.isExpires()) show();
        else {
            dropLoaded();
            showOnReceipt = true;
            ad.load();
        }
        // "" means a show or load has started, not that the ad has appeared.
        return "";
    }

    private void show() {
        // Moves the item from loaded to showing; the caller must make sure loaded is not null.
        showOnReceipt = false;
        showing = loaded;
        loaded = null;
        showing.showAd(activity);
    }

    /** Drops the preloaded ad (the next loadAndShowAd loads a fresh one). */
    void dropLoaded() {
        if (loaded != null) loaded.destroy();
        loaded = null;
    }

    public boolean isShowing() {
        return showing != null;
    }

    public void releaseShowingAdGoods() {
        if (showing != null) showing.destroy();
        showing = null;
    }

    public void onReceived(AdInfo info, IAdGoods goods) {
    }

    public void onError(AdInfo info, AdError error) {
    }

    public void onExposure(AdInfo info) {
    }

    public void onClickEnter(AdInfo info) {
    }

    public void onClickClose(AdInfo info) {
    }

    public void onFinish(AdInfo info) {
    }

    public void onReward(AdInfo info) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ad.destroy();
        releaseShowingAdGoods();
        // super first unregisters the observer; then the ad and both items are destroyed.
        dropLoaded();
    }
}
