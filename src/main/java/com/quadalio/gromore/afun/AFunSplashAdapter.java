/*
 * Adapts a third-party splash loader to the mediation SDK's custom splash adapter. load runs
 * inside ThreadUtils.runOnSubThread and creates an FSSplashAdLoader with this adapter as its
 * callback. The loader hands the splash view to onCreate, which keeps it in fsSplashAD, and
 * signals readiness through onADLoadSuccess. showAd later adds that stored view to the container
 * it is given. Click, close and show callbacks map directly to mediation notifications, while the
 * countdown, zoom-out and third-party-ad callbacks only log or do nothing.
 */
package com.quadalio.gromore.afun;

import android.content.Context;
import android.view.ViewGroup;

import com.quadalio.common.utils.LogUtils;
import com.quadalio.common.utils.ThreadUtils;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.splash.GMCustomSplashAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.fun.xm.ad.FSThirdAd;
import com.fun.xm.ad.adloader.FSSplashAdLoader;
import com.fun.xm.ad.callback.FSSplashAdCallBack;
import com.fun.xm.ad.fsadview.FSSplashAD;
import com.funshion.video.entity.FSADClickParams;

import java.util.List;

public class AFunSplashAdapter extends GMCustomSplashAdapter implements FSSplashAdCallBack {
    private static final String TAG = "AFunSplashAdapter";

    private FSSplashAD fsSplashAD;
    private FSSplashAdLoader mFSAdLoader;

    @Override
    public void load(Context context, GMAdSlotSplash gmAdSlotSplash, GMCustomServiceConfig gmCustomServiceConfig) {
        ThreadUtils.runOnSubThread(() -> {
            LogUtils.i(TAG, "load");
            // Only a null context is rejected here, and the failure is reported from inside the
            // deferred task rather than before it.
            if (context == null) {
                callLoadFail(new GMCustomAdError(0, "context is null"));
                return;
            }
            // The loader is held in a field, so the adapter keeps a reference to it for as long as
            // the adapter itself is referenced.
            mFSAdLoader = new FSSplashAdLoader(context);
            mFSAdLoader.loadAD(gmCustomServiceConfig.getADNNetworkSlotId(), this);
        });
    }

    @Override
    public void onADClick(FSADClickParams fsadClickParams) {
        callSplashAdClicked();
    }

    @Override
    public void onADClose() {
        callSplashAdDismiss();
    }

    @Override
    public void onADLoadSuccess() {
        LogUtils.i(TAG, "onADLoadSuccess");
        callLoadSuccess();
    }

    @Override
    public void onADLoadedFail(int i, String s) {
        LogUtils.i(TAG, "onADLoadedFail: i=" + i + ", s=" + s);
        callLoadFail(new GMCustomAdError(i, s));
    }

    @Override
    public void onADShow() {
        LogUtils.i(TAG, "onADShow");
        callSplashAdShow();
    }

    @Override
    public void onAdsTimeUpdate(int time) {
    }

    @Override
    public void onCreate(FSSplashAD fsSplashAD) {
        LogUtils.i(TAG, "onCreate" + fsSplashAD);
        // This stored view is what showAd attaches to the container.
        this.fsSplashAD = fsSplashAD;
    }

    @Override
    public void onCreateThirdAD(List<FSThirdAd> list) {
        // Only the number of third-party ads is logged, with 0 used when the list is null.
        LogUtils.i(TAG, "onCreateThirdAD" + (list == null ? 0 : list.size()));
    }

    @Override
    public void onZoomOut() {
        LogUtils.i(TAG, "onZoomOut");
    }

    @Override
    public void showAd(ViewGroup viewGroup) {
        LogUtils.i(TAG, "showAd");
        // If either the container or the view from onCreate is null, nothing is added and
        // the splash is reported as dismissed so it does not hang.
        if (viewGroup != null && fsSplashAD != null) {
            LogUtils.i(TAG, "showAd-addView");
            viewGroup.addView(fsSplashAD);
        } else {
            LogUtils.i(TAG, "showAd-failed");
            callSplashAdDismiss();
        }
    }
}
