/*
 * Adapts a Baidu reward video ad. SDK callbacks map to the base class's received, exposure, click,
 * close/finish, video-cached, video-complete and error events. show runs the SDK's show on the
 * main thread after checking that the ad object exists. Rewards are reported through postReward.
 */
package com.quadalio.baidu.goods;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quadalio.common.base.BaseAdGoods;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.listener.IThirdAdListener;
import com.baidu.mobads.sdk.api.RewardVideoAd;

public class BaiduRewardVideoAdGoods extends BaseAdGoods<RewardVideoAd> implements RewardVideoAd.RewardVideoAdListener {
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
    public void onRewardVerify(boolean rewardVerified) {
        // Only a verified reward reaches postReward; a false verification is dropped without any
        // error event.
        if (rewardVerified) {
            postReward();
        }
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

    public BaiduRewardVideoAdGoods(RewardVideoAd ad, AdEntity entity, IThirdAdListener listener) {
        super(ad, entity, listener);
    }

    @Override
    public void show(Activity activity) {
        super.show(activity);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (material == null) {
                postError(new ThirdAdError("5002", "广告对象为空"));
                return;
            }
            // Throwables from the SDK's show are caught, logged and reported as a display error,
            // so they do not escape the main-thread task.
            try {
                material.show();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                postError(new ThirdAdError("3000", "展示错误"));
            }
        });
    }

}
