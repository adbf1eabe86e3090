/*
 * Adapts a Baidu full-screen video ad. SDK callbacks become the base class's received, exposure,
 * click, close/finish, video-cached, video-complete and error events, and show hands the SDK's
 * show call to the main thread. Closing reports close and then finish whatever the playback
 * progress, while a skip reports nothing by itself.
 */
package com.quadalio.baidu.goods;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quadalio.common.base.BaseAdGoods;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.listener.IThirdAdListener;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;

public class BaiduFullScreenVideoAdGoods extends BaseAdGoods<FullScreenVideoAd> implements FullScreenVideoAd.FullScreenVideoAdListener {
    @Override
    public void onAdClick() {
        postClickEnter();
    }

    @Override
    public void onAdClose(float progress) {
        postClickClose();
        postFinish();
    }

    @Override
    public void onAdFailed(String message) {
        postError(new ThirdAdError("2004", message));
    }

    @Override
    public void onAdLoaded() {
        postReceived(this);
    }

    @Override
    public void onAdShow() {
        postExposure();
    }

    @Override
    public void onAdSkip(float progress) {

    }

    @Override
    public void onVideoDownloadFailed() {
        postVideoError(new ThirdAdError("2004", "视频下载失败"));
    }

    @Override
    public void onVideoDownloadSuccess() {
        postVideoCached();
    }

    @Override
    public void playCompletion() {
        postVideoComplete();
    }

    public BaiduFullScreenVideoAdGoods(FullScreenVideoAd ad, AdEntity entity, IThirdAdListener listener) {
        super(ad, entity, listener);
    }

    @Override
    public void show(Activity activity) {
        super.show(activity);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // Only the ad object is checked here, not the activity, since the SDK's show() takes
            // no activity argument.
            if (material == null) {
                postError(new ThirdAdError("5002", "广告对象为空"));
                return;
            }
            // If show throws, the throwable is logged and reported as a display error.
            try {
                material.show();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                postError(new ThirdAdError("3000", "展示错误"));
            }
        });
    }

}
