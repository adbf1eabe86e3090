/*
 * Follows the same structure as the full-screen adapter but for plain interstitials. load creates
 * a UnifiedInterstitialAD inside ThreadUtils.runOnSubThread and calls loadAd, which uses loadAD,
 * and showAd calls show. onADReceive reports the eCPM as the load result, and onADOpened is also
 * forwarded to the mediation layer. onDestroy destroys and clears the shared iad field.
 */
package com.quadalio.gromore.gdt;

import android.app.Activity;
import android.content.Context;

import com.quadalio.common.utils.ThreadUtils;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GdtInterstitialAdapter extends GMCustomInterstitialAdapter implements UnifiedInterstitialADListener {
    public UnifiedInterstitialAD iad;

    @Override
    public void load(Context context, GMAdSlotInterstitial gmAdSlotInterstitial, GMCustomServiceConfig gmCustomServiceConfig) {
        // A context that is not an Activity fails at once with code 0 and an empty message,
        // because the ad constructor below needs an Activity.
        if (!(context instanceof Activity)) {
            callLoadFail(new GMCustomAdError(0, ""));
            return;
        }
        ThreadUtils.runOnSubThread(() -> {
            iad = new UnifiedInterstitialAD(
                (Activity) context,
                gmCustomServiceConfig.getADNNetworkSlotId(),
                this);
            loadAd();
        });
    }

    public void loadAd() {
        iad.loadAD();
    }

    @Override
    public void onADClicked() {
        callInterstitialAdClick();
    }

    @Override
    public void onADClosed() {
        callInterstitialClosed();
    }

    @Override
    public void onADExposure() {
        callInterstitialShow();
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpened() {
        callInterstitialAdOpened();
    }

    @Override
    public void onADReceive() {
        // iad was assigned in load before the request that leads to this callback; a negative
        // eCPM, for example -1, is reported as 0.
        double ecpm = iad.getECPM();

        callLoadSuccess(ecpm < 0 ? 0 : ecpm);
    }

    @Override
    public void onRenderFail() {

    }

    @Override
    public void onRenderSuccess() {

    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError adError) {
        if (adError != null) {
            String errorMsg = adError.getErrorMsg();
            // The error code and message are passed through, with a null message becoming "" and a
            // null error object becoming code 0.
            callLoadFail(new GMCustomAdError(adError.getErrorCode(), errorMsg != null ? errorMsg : ""));
        } else {
            callLoadFail(new GMCustomAdError(0, ""));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThreadUtils.runOnSubThread(() -> {
            if (iad != null) {
                iad.destroy();
                iad = null;
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // Relies on load having created iad; before load, or after onDestroy has run, the field is
        // null.
        iad.show(activity);
    }
}
