/*
 * Runs a reward-video slot on top of the interstitial controller. It swaps in an aggregate
 * reward-video ad as the ad it creates and lets a caller force a fresh load. It also forwards each
 * verified reward from the superclass callback to an optional RewardedListener.
 */
package com.quadalio.adwrap;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.quadalio.core.ad.AggregateRewardVideoAd;
import com.quadalio.core.ad.BaseAggregateAd;
import com.quadalio.core.ad.data.AdInfo;
import com.quadalio.core.ad.listener.BaseRewardVideoAdListener;

/** Reward video slot: loads and shows a video; onReward / the RewardedListener hear a verified reward. */
public class RewardVideoAdController extends InterstitialAdController {
    private RewardedListener rewardedListener;

    public RewardVideoAdController(FragmentActivity activity, Lifecycle lifecycle, int spaceId) {
        super(activity, lifecycle, spaceId);
    }

    @Override
    protected BaseAggregateAd createAd(BaseRewardVideoAdListener listener) {
        // The listener passed in goes to the aggregate ad unchanged, so the ad's events reach this
        // controller's callbacks.
        return new AggregateRewardVideoAd(activity, spaceId, listener);
    }

    public RewardVideoAdController setRewardedListener(RewardedListener listener) {
        rewardedListener = listener;
        return this;
    }

    /** reload: drop a preloaded video and load a fresh one. */
    public String loadAndShowAd(boolean reload) {
        // With reload set, dropLoaded runs first; with reload false this is the same as calling
        // loadAndShowAd().
        if (reload) dropLoaded();
        return loadAndShowAd();
    }

    @Override
    public void onReward(AdInfo info) {
        // The field is read when the reward arrives, so a listener set after loading still hears
        // it; with none set the reward goes nowhere.
        if (rewardedListener != null) rewardedListener.onReward(info);
    }

    public interface RewardedListener {
        void onReward(AdInfo info);
    }
}
