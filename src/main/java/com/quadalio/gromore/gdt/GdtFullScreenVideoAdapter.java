/*
 * Adapts the network SDK's unified interstitial, in full-screen video mode, to the mediation SDK's
 * custom full-video adapter. load creates the UnifiedInterstitialAD inside
 * ThreadUtils.runOnSubThread and immediately calls loadAd, which requests the full-screen variant.
 * onADReceive reports success with the ad's eCPM, and showAd later presents the ad in the given
 * Activity. Click, close and exposure map to mediation notifications, while the remaining
 * lifecycle callbacks do nothing. onDestroy destroys the ad and clears the public iad field, which
 * both loadAd and showAd dereference.
 */
package com.quadalio.gromore.gdt;

import android.app.Activity;
import android.content.Context;

import com.quadalio.common.utils.ThreadUtils;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.fullvideo.GMCustomFullVideoAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GdtFullScreenVideoAdapter extends GMCustomFullVideoAdapter implements UnifiedInterstitialADListener {
    public UnifiedInterstitialAD iad;

    @Override
    public void load(Context context, GMAdSlotFullVideo adSlotFullVideo, GMCustomServiceConfig customServiceConfig) {
        if (!(context instanceof Activity)) {
            callLoadFail(new GMCustomAdError(0, ""));
            return;
        }
        ThreadUtils.runOnSubThread(() -> {
            iad = new UnifiedInterstitialAD(
                (Activity) context,
                customServiceConfig.getADNNetworkSlotId(),
                this);
            loadAd();
        });
    }

    /**
     * Requires iad to be set, which load does right before calling this method.
     */
    public void loadAd() {
        iad.loadFullScreenAD();
    }

    @Override
    public void onADClicked() {
        callFullVideoAdClick();
    }

    @Override
    public void onADClosed() {
        callFullVideoAdClosed();
    }

    @Override
    public void onADExposure() {
        callFullVideoAdShow();
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADReceive() {
        double ecpm = iad.getECPM();

        // A negative eCPM such as -1 is reported as 0.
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
                // Clearing the field after destroy means a later onDestroy task finds null and
                // skips the destroy.
                iad.destroy();
                iad = null;
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        iad.showFullScreenAD(activity);
    }
}
