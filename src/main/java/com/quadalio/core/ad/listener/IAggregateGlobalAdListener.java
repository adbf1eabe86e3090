package com.quadalio.core.ad.listener;

import com.quadalio.core.ad.data.AdError;
import com.quadalio.core.ad.data.AdInfo;
import com.quadalio.common.base.IAdGoods;

import java.util.List;

/** Hears every slot: load starts (with the slot type), receipts, exposures, errors... (the app reports them). */
public interface IAggregateGlobalAdListener extends IAdListener, IInteractionAdListener, IVideoAdListener, IRewardListener {
    void onStartLoad(int adType);

    void onReceived(AdInfo info);
}
