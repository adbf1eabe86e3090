/*
 * Loads native express feed ads from the network SDK for the mediation SDK's custom native
 * adapter. load builds the request size from the slot's width and height, sets video options, and
 * asks for the slot's ad count. onADLoaded wraps each returned view in a GdtNativeAd and stores
 * that wrapper as the view's tag. Each later per-view callback (click, close, exposure, leave app,
 * render success or failure) reads the tag back and forwards the event when the tag is a
 * NativeExpressADListener. The tag is the only link between this shared listener and each
 * individual ad.
 */
package com.quadalio.gromore.gdt;

import android.app.Activity;
import android.content.Context;

import com.quadalio.common.utils.ThreadUtils;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtFeedsAdapter extends GMCustomNativeAdapter implements NativeExpressAD.NativeExpressADListener {
    @Override
    public void load(Context context, GMAdSlotNative gmAdSlotNative, GMCustomServiceConfig gmCustomServiceConfig) {
        // As in the banner adapter, a context that is not an Activity fails synchronously with
        // code 0 and an empty message, before any SDK object is built.
        if (!(context instanceof Activity)) {
            callLoadFail(new GMCustomAdError(0, ""));
            return;
        }
        ThreadUtils.runOnSubThread(() -> {
            int width = gmAdSlotNative.getWidth();
            int height = gmAdSlotNative.getHeight();
            // The slot's width and height are passed through unchanged as the ad size; no defaults
            // replace zero or negative values.
            ADSize adSize = new ADSize(width, height);

            NativeExpressAD nativeExpressAD = new NativeExpressAD(context, adSize, gmCustomServiceConfig.getADNNetworkSlotId(), this);
            // Videos are set to auto-play muted, and the policy value is passed to the builder as
            // given.
            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
            // The count comes from the slot, so onADLoaded may receive several views in one list.
            nativeExpressAD.loadAD(gmAdSlotNative.getAdCount());
        });
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        // Events are routed by the tag set in onADLoaded; a click on a view whose tag is not a
        // NativeExpressADListener is dropped.
        Object tag = nativeExpressADView.getTag();
        if (tag instanceof NativeExpressAD.NativeExpressADListener) {
            ((NativeExpressAD.NativeExpressADListener) tag).onADClicked(nativeExpressADView);
        }
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Object tag = nativeExpressADView.getTag();
        if (tag instanceof NativeExpressAD.NativeExpressADListener) {
            ((NativeExpressAD.NativeExpressADListener) tag).onADClosed(nativeExpressADView);
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Object tag = nativeExpressADView.getTag();
        if (tag instanceof NativeExpressAD.NativeExpressADListener) {
            ((NativeExpressAD.NativeExpressADListener) tag).onADExposure(nativeExpressADView);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Object tag = nativeExpressADView.getTag();
        if (tag instanceof NativeExpressAD.NativeExpressADListener) {
            ((NativeExpressAD.NativeExpressADListener) tag).onADLeftApplication(nativeExpressADView);
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // A null or empty list is reported as a load failure with message "isEmpty" rather than as
        // a success with no ads.
        if (list == null || list.isEmpty()) {
            callLoadFail(new GMCustomAdError(0, "isEmpty"));
            return;
        }

        List<GMCustomNativeAd> ads = new ArrayList<>(list.size());
        for (NativeExpressADView item : list) {
            GdtNativeAd gmCustomNativeAd = new GdtNativeAd(item);
            // Tagging each view with its wrapper is what lets the per-view callbacks find it; for
            // example, a list of three views yields three wrappers in the same order.
            item.setTag(gmCustomNativeAd);
            ads.add(gmCustomNativeAd);
        }
        callLoadSuccess(ads);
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
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        // Render outcomes are forwarded the same way, so any render handling lives in the tagged
        // wrapper and this adapter reports nothing itself.
        Object tag = nativeExpressADView.getTag();
        if (tag instanceof NativeExpressAD.NativeExpressADListener) {
            ((NativeExpressAD.NativeExpressADListener) tag).onRenderFail(nativeExpressADView);
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Object tag = nativeExpressADView.getTag();
        if (tag instanceof NativeExpressAD.NativeExpressADListener) {
            ((NativeExpressAD.NativeExpressADListener) tag).onRenderSuccess(nativeExpressADView);
        }
    }
}
