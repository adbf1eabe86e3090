/*
 * GroMore full-screen video adapter backed by a Funshion interstitial. load rejects any context
 * that is not an Activity, then builds a new FSInterstitialAdLoader on a background thread with
 * this adapter as listener. A successful load stores the returned view for showAd. Show, click and
 * close events from Funshion are forwarded to GroMore's full-video callbacks.
 */
package com.quadalio.gromore.afun;

import android.app.Activity;
import android.content.Context;

import com.quadalio.common.utils.ThreadUtils;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.fullvideo.GMCustomFullVideoAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.fun.xm.ad.FSThirdAd;
import com.fun.xm.ad.adloader.FSInterstitialAdLoader;
import com.fun.xm.ad.adview.FSInterstitialADView;
import com.fun.xm.ad.listener.FSInterstitialADListener;
import com.funshion.video.entity.FSADClickParams;

import java.util.List;

public class AFunFullVideoAdapter extends GMCustomFullVideoAdapter implements FSInterstitialADListener {

    /**
     * Set only in onADLoadSuccess, and each successful load replaces it.
     */
    private FSInterstitialADView fsInterstitialADView;

    @Override
    public void load(Context context, GMAdSlotFullVideo gmAdSlotFullVideo, GMCustomServiceConfig gmCustomServiceConfig) {
        // The Activity check runs on the calling thread before any background work, so this
        // failure is reported from within load itself.
        if (!(context instanceof Activity)) {
            callLoadFail(new GMCustomAdError(0, "gromore afun - context 不是 activity"));
            return;
        }
        // The loader is not kept in a field; only the view it delivers is stored.
        ThreadUtils.runOnSubThread(() -> new FSInterstitialAdLoader(context).loadAD(gmCustomServiceConfig.getADNNetworkSlotId(), this));
    }

    @Override
    public void showAd(Activity activity) {
        // Requires a prior successful load, since the stored view is used directly and the passed
        // activity is not.
        fsInterstitialADView.showAD();
    }

    @Override
    public void onCreateThirdAD(List<FSThirdAd> list) {

    }

    @Override
    public void onADLoadStart() {

    }

    @Override
    public void onADLoadSuccess(FSInterstitialADView fsInterstitialADView) {
        // Stored before success is reported, so showAd can use it as soon as GroMore reacts.
        this.fsInterstitialADView = fsInterstitialADView;
        callLoadSuccess();
    }

    @Override
    public void onADLoadedFail(int i, String s) {
        callLoadFail(new GMCustomAdError(i, s));
    }

    @Override
    public void onADClose() {
        // Close, show and click map one-to-one onto GroMore's full-video callbacks.
        callFullVideoAdClosed();
    }

    @Override
    public void onADShow() {
        callFullVideoAdShow();
    }

    @Override
    public void onADClick(FSADClickParams fsadClickParams) {
        callFullVideoAdClick();
    }

}
