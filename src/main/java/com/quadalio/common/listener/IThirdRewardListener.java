package com.quadalio.common.listener;

import com.quadalio.common.data.AdEntity;

public interface IThirdRewardListener extends IThirdAdListener {
    /** The network verified the reward (video watched). */
    void onThirdReward(AdEntity entity);
}
