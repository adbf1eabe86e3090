/*
 * Reward-video listener: the full set of shared, click, video and reward callbacks, with a
 * single-goods receipt.
 */
package com.quadalio.core.ad.listener;

import com.quadalio.core.ad.data.AdError;
import com.quadalio.core.ad.data.AdInfo;
import com.quadalio.common.base.IAdGoods;

import java.util.List;

public interface IRewardVideoAdListener extends IAdListener, IInteractionAdListener, IVideoAdListener, IRewardListener {
    void onReceived(AdInfo info, IAdGoods goods);
}
