/*
 * Empty feeds listener for subclassing: every callback does nothing, so events such as errors are
 * dropped unless overridden.
 */
package com.quadalio.core.ad.listener;

import com.quadalio.core.ad.data.AdError;
import com.quadalio.core.ad.data.AdInfo;
import com.quadalio.common.base.IAdGoods;

import java.util.List;

public class BaseFeedsAdListener implements IFeedsAdListener {
    @Override
    public void onError(AdInfo info, AdError error) {
    }

    @Override
    public void onRenderError(AdInfo info, AdError error) {
    }

    @Override
    public void onExposure(AdInfo info) {
    }

    @Override
    public void onFinish(AdInfo info) {
    }

    @Override
    public void onClickEnter(AdInfo info) {
    }

    @Override
    public void onClickClose(AdInfo info) {
    }

    /**
     * Feeds receive a list of goods rather than a single one.
     */
    @Override
    public void onReceived(AdInfo info, List<IAdGoods> goods) {
    }
}
