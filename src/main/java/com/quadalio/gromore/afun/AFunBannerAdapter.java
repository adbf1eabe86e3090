/*
 * Bridges a Funshion multi-feed ad into a GroMore custom banner slot. load starts the Funshion
 * request on a background thread, with this adapter as listener. onADLoadSuccess keeps only the
 * first returned view, renders it, wires its events to GroMore's banner callbacks and reports
 * success. getAdView then returns that view, and a close event detaches it from its parent before
 * GroMore is told the banner closed.
 */
package com.quadalio.gromore.afun;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.quadalio.common.utils.ThreadUtils;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.banner.GMCustomBannerAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.fun.xm.ad.FSThirdAd;
import com.fun.xm.ad.adloader.FSMultiFeedAdLoader;
import com.fun.xm.ad.adview.FSMultiADView;
import com.fun.xm.ad.listener.FSADEventListener;
import com.fun.xm.ad.listener.FSMultiFeedADListener;
import com.funshion.video.entity.FSADClickParams;

import java.util.List;

public class AFunBannerAdapter  extends GMCustomBannerAdapter implements FSMultiFeedADListener {

    /**
     * Replaced with a new loader on every load call.
     */
    private FSMultiFeedAdLoader fsMultiFeedAdLoader;

    /**
     * Null until a load succeeds; afterwards it holds the first view of the latest successful
     * batch.
     */
    private FSMultiADView adView;

    @Override
    public void load(Context context, GMAdSlotBanner gmAdSlotBanner, GMCustomServiceConfig gmCustomServiceConfig) {
        // The context check runs inside the background task, so even a null context is reported
        // from that thread.
        ThreadUtils.runOnSubThread(() -> {
            if (context == null) {
                callLoadFail(new GMCustomAdError(0, "context is null"));
                return;
            }

            fsMultiFeedAdLoader = new FSMultiFeedAdLoader(context);

            fsMultiFeedAdLoader.loadAD(gmCustomServiceConfig.getADNNetworkSlotId(), this);
        });
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public void onCreateThirdAD(List<FSThirdAd> list) {

    }

    @Override
    public void onADLoadStart() {

    }

    @Override
    public void onADLoadSuccess(List<FSMultiADView> list) {
        if (list == null || list.isEmpty()) {
            callLoadFail(new GMCustomAdError(0, "广告列表为空"));
            return;
        }
        // Only the first view is used and any others in the batch are dropped. A null first
        // element fails the load even when later elements are present.
        adView = list.get(0);
        if (adView == null) {
            callLoadFail(new GMCustomAdError(0, "广告对象为空"));
            return;
        }
        // Rendering starts before the event listener is attached and before success is reported to
        // GroMore.
        adView.render();
        adView.setFSADEventListener(new FSADEventListener() {
            @Override
            public void onADShow() {
                callBannerAdShow();
            }

            @Override
            public void onADClick(FSADClickParams fsadClickParams) {
                callBannerAdClicked();
            }

            @Override
            public void onRenderFail() {
                // A render failure is reported through callLoadFail, as are the SDK errors handled
                // below.
                callLoadFail(new GMCustomAdError(0, "渲染失败"));
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onADStatusChanged(boolean b, int i) {

            }

            @Override
            public void onADError(int i, String s) {
                callLoadFail(new GMCustomAdError(i, s));
            }

            @Override
            public void onADClose() {
                // The view is removed only when its parent is a ViewGroup, so the banner leaves
                // the layout before GroMore hears of the close.
                if (adView != null) {
                    ViewParent parent = adView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(adView);
                    }
                }
                callBannerAdClosed();
            }
        });
        callLoadSuccess();
    }

    @Override
    public void onADLoadedFail(int i, String s) {
        // Funshion's error code and message are passed to GroMore unchanged.
        callLoadFail(new GMCustomAdError(i, s));
    }
}
