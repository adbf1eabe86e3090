/*
 * Wraps a GDT RewardVideoAD and is its listener, forwarding load, cache, exposure, click,
 * completion, reward and close to the base class. GDTRewardVideo builds the goods before the ad
 * and sets the ad as material before loading, so material is present by onADLoad.
 */
package com.quadalio.gdt.goods;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.quadalio.common.base.BaseAdGoods;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.listener.IThirdAdListener;

import java.util.Map;

/** A GDT reward video: the reward is posted only when GDT verifies it (the video was watched). */
public class GDTRewardVideoAdGoods extends BaseAdGoods<RewardVideoAD> implements RewardVideoADListener {
    public GDTRewardVideoAdGoods(AdEntity entity, IThirdAdListener listener, RewardVideoAD ad) {
        super(ad, entity, listener);
    }

    @Override
    protected void show(Activity activity) {
        // show only hands the activity to the SDK; exposure and close come back through the
        // listener methods.
        material.showAD(activity);
    }

    @Override
    public void onADLoad() {
        entity.ecpm = Math.max(0, material.getECPM());
        postReceived(this);
    }

    @Override
    public void onError(AdError error) {
        postError(new ThirdAdError(String.valueOf(error.getErrorCode()), error.getErrorMsg()));
    }

    @Override
    public void onVideoCached() {
        postVideoCached();
    }

    @Override
    public void onADShow() {
    }

    @Override
    public void onADExpose() {
        postExposure();
    }

    @Override
    public void onADClick() {
        postClickEnter();
    }

    @Override
    public void onVideoComplete() {
        // Completion and reward are separate posts, so a completed video without onReward posts no
        // reward.
        postVideoComplete();
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // The map's contents are not read; any call counts as the reward.
        postReward();
    }

    @Override
    public void onADClose() {
        // Close posts close then finish, whether or not a reward was posted.
        postClickClose();
        postFinish();
    }
}
