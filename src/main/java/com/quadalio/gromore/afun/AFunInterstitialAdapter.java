/*
 * GroMore interstitial adapter backed by a Funshion interstitial, with the same flow as the
 * full-video adapter. A non-Activity context fails at once, and otherwise the load runs on a
 * background thread. A successful load keeps the returned view for showAd. Show, click and close
 * events are forwarded to GroMore's interstitial opened, clicked and closed callbacks.
 */
package com.quadalio.gromore.afun;

import android.app.Activity;
import android.content.Context;

import com.quadalio.common.utils.ThreadUtils;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.fun.xm.ad.FSThirdAd;
import com.fun.xm.ad.adloader.FSInterstitialAdLoader;
import com.fun.xm.ad.adview.FSInterstitialADView;
import com.fun.xm.ad.listener.FSInterstitialADListener;
import com.funshion.video.entity.FSADClickParams;

import java.util.List;

public class AFunInterstitialAdapter extends GMCustomInterstitialAdapter implements FSInterstitialADListener {

    /**
     * Holds the most recently loaded interstitial view; it stays null until onADLoadSuccess runs.
     */
    private FSInterstitialADView fsInterstitialADView;

    @Override
    public void load(Context context, GMAdSlotInterstitial gmAdSlotInterstitial, GMCustomServiceConfig gmCustomServiceConfig) {
        // Checked before switching threads, so a wrong context type is reported during the load
        // call.
        if (!(context instanceof Activity)) {
            callLoadFail(new GMCustomAdError(0, "gromore afun - context 不是 activity"));
            return;
        }
        // A fresh loader is created per load and not retained after the request starts.
        ThreadUtils.runOnSubThread(() -> new FSInterstitialAdLoader(context).loadAD(gmCustomServiceConfig.getADNNetworkSlotId(), this));
    }

    @Override
    public void showAd(Activity activity) {
        // Can only be used after a successful load has stored the view; the activity argument is
        // not used.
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
        // The view is stored first so that a show triggered by the success callback finds it.
        this.fsInterstitialADView = fsInterstitialADView;
        callLoadSuccess();
    }

    @Override
    public void onADLoadedFail(int i, String s) {
        callLoadFail(new GMCustomAdError(i, s));
    }

    @Override
    public void onADClose() {
        callInterstitialClosed();
    }

    @Override
    public void onADShow() {
        // Funshion's show event counts as the interstitial being opened for GroMore.
        callInterstitialAdOpened();
    }

    @Override
    public void onADClick(FSADClickParams fsadClickParams) {
        callInterstitialAdClick();
    }
}
