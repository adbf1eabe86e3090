/*
 * Wraps the network SDK's unified banner view in the mediation SDK's custom banner adapter. load
 * builds the UnifiedBannerView inside ThreadUtils.runOnSubThread, with this adapter as listener,
 * and starts loading. onADReceive reports success with the view's eCPM, and getAdView returns the
 * same field so the mediation layer can place the view. onDestroy destroys the view and clears the
 * field, after which getAdView returns null.
 */
package com.quadalio.gromore.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quadalio.common.utils.ThreadUtils;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.banner.GMCustomBannerAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GdtBannerAdapter extends GMCustomBannerAdapter implements UnifiedBannerADListener {
    private UnifiedBannerView bannerView;

    @Override
    public View getAdView() {
        // Returns null until load has created the view, and null again once onDestroy has cleared
        // it.
        return bannerView;
    }

    @Override
    public void load(Context context, GMAdSlotBanner gmAdSlotBanner, GMCustomServiceConfig gmCustomServiceConfig) {
        if (!(context instanceof Activity)) {
            callLoadFail(new GMCustomAdError(0, ""));
            return;
        }
        ThreadUtils.runOnSubThread(() -> {
            bannerView = new UnifiedBannerView(
                (Activity) context,
                gmCustomServiceConfig.getADNNetworkSlotId(),
                this);
            bannerView.loadAD();
        });
    }

    @Override
    public void onADClicked() {
        callBannerAdClicked();
    }

    @Override
    public void onADClosed() {
        callBannerAdClosed();
    }

    @Override
    public void onADExposure() {
        callBannerAdShow();
    }

    @Override
    public void onADLeftApplication() {
        callBannerAdLeftApplication();
    }

    @Override
    public void onADReceive() {
        // The field is read once into a local, so clearing it in onDestroy cannot turn the checked
        // reference null before getECPM runs.
        UnifiedBannerView view = bannerView;
        if (view != null) {
            double ecpm = view.getECPM();
            // Negative eCPM values are clamped, so a reading of -1 is reported as a price of 0.
            callLoadSuccess(ecpm < 0 ? 0 : ecpm);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThreadUtils.runOnSubThread(() -> {
            if (bannerView != null) {
                bannerView.destroy();
                bannerView = null;
            }
        });
    }

    @Override
    public void onNoAD(AdError adError) {
        if (adError != null) {
            String errorMsg = adError.getErrorMsg();
            // A null error message becomes an empty string, and a null error object yields code 0
            // with an empty message.
            callLoadFail(new GMCustomAdError(adError.getErrorCode(), errorMsg != null ? errorMsg : ""));
        } else {
            callLoadFail(new GMCustomAdError(0, ""));
        }
    }
}
