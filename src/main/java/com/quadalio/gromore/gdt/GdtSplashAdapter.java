/*
 * Loads a splash ad through the qq.e SDK without showing it, then displays it when mediation hands
 * over a container. load builds the SplashAD on a background thread with the slot's timeout and
 * calls fetchAdOnly. onADLoaded or onNoAD then reports the price or the failure. showAd draws into
 * the given ViewGroup using the field set by load. Exposure, click and dismiss are forwarded as
 * splash events.
 */
package com.quadalio.gromore.gdt;

import android.content.Context;
import android.view.ViewGroup;

import com.quadalio.common.utils.ThreadUtils;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.splash.GMCustomSplashAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtSplashAdapter extends GMCustomSplashAdapter implements SplashADListener {
    private SplashAD splashAD;

    @Override
    public void load(Context context, GMAdSlotSplash adSlotSplash, GMCustomServiceConfig serviceConfig) {
        ThreadUtils.runOnSubThread(() -> {
            // The adapter is the listener, and the mediation slot's timeout is passed straight to
            // the SDK.
            splashAD = new SplashAD(context, serviceConfig.getADNNetworkSlotId(), GdtSplashAdapter.this, adSlotSplash.getTimeOut());
            splashAD.fetchAdOnly();
        });
    }

    @Override
    public void showAd(ViewGroup viewGroup) {
        // Depends on splashAD having been created by load's background task.
        splashAD.showAd(viewGroup);
    }

    @Override
    public void onADPresent() {
    }

    @Override
    public void onADExposure() {
        callSplashAdShow();
    }

    @Override
    public void onADClicked() {
        callSplashAdClicked();
    }

    @Override
    public void onADDismissed() {
        callSplashAdDismiss();
    }

    @Override
    public void onNoAD(AdError error) {
        // Same fallback as the reward adapter: an empty message when the SDK gives none, and code
        // 0 when the error is null.
        String error_code = "";
        if (error != null) {
            String msg = error.getErrorMsg();
            callLoadFail(new GMCustomAdError(error.getErrorCode(), msg == null ? error_code : msg));
        } else {
            callLoadFail(new GMCustomAdError(0, error_code));
        }
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        double price = splashAD.getECPM();
        // A negative eCPM is clamped to 0 before reporting load success.
        price = price < 0 ? 0 : price;
        callLoadSuccess(price);
    }

    @Override
    public void onADTick(long millisUntilFinished) {
    }
}
