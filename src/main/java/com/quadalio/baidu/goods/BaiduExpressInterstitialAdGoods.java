/*
 * Adapts a Baidu express interstitial ad to the shared ad goods lifecycle. The SDK's load,
 * exposure, click, close and video-cache callbacks go to the matching post* events, and both
 * onAdFailed and onNoAd are reported as errors. show moves the actual display onto the main
 * thread, where it checks that the activity is still usable and the ad exists before calling
 * material.show(activity). onDestroy also destroys the SDK ad.
 */
package com.quadalio.baidu.goods;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quadalio.common.base.BaseAdGoods;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.listener.IThirdAdListener;
import com.quadalio.common.utils.ActivityUtils;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;

public class BaiduExpressInterstitialAdGoods extends BaseAdGoods<ExpressInterstitialAd> implements ExpressInterstitialListener {

    @Override
    public void onADExposed() {
        postExposure();
    }

    @Override
    public void onADExposureFailed() {

    }

    @Override
    public void onAdClick() {
        postClickEnter();
    }

    @Override
    public void onAdClose() {
        postClickClose();
        postFinish();
    }

    @Override
    public void onAdFailed(int code, String message) {
        postError(new ThirdAdError(String.valueOf(code), message));
    }

    @Override
    public void onADLoaded() {
        // The wrapper itself is handed over as the received ad, so callers show it through this
        // class.
        postReceived(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (material != null) {
            material.destroy();
        }
    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onNoAd(int code, String message) {
        postError(new ThirdAdError(String.valueOf(code), message));
    }

    @Override
    public void onVideoDownloadFailed() {
        postVideoError(new ThirdAdError("2004", "视频下载失败"));
    }

    @Override
    public void onVideoDownloadSuccess() {
        postVideoCached();
    }

    public BaiduExpressInterstitialAdGoods(ExpressInterstitialAd ad, AdEntity entity, IThirdAdListener listener) {
        super(ad, entity, listener);
    }
    @Override
    public void show(final Activity activity) {
        super.show(activity);
        Handler handler = new Handler(Looper.getMainLooper());
        // The checks run inside the posted task, so they see the activity's state when the main
        // thread runs it, not when show was called.
        handler.post(() -> {
            boolean assertActivityDestroyed = ActivityUtils.assertActivityDestroyed(activity);
            if (assertActivityDestroyed) {
                postError(new ThirdAdError("2000", "activity不可用"));
                return;
            }
            if (material == null) {
                postError(new ThirdAdError("5002", "广告对象为空"));
                return;
            }
            // Any throwable from the SDK's show is logged and becomes an error event instead of
            // escaping the main-thread task.
            try {
                material.show(activity);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                postError(new ThirdAdError("3000", "展示错误"));
            }
        });
    }
}
