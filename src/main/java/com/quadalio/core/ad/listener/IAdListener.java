/*
 * Callbacks shared by the typed listeners: load and render errors, the exposure and the finish,
 * each given the ad's AdInfo.
 */
package com.quadalio.core.ad.listener;

import com.quadalio.core.ad.data.AdError;
import com.quadalio.core.ad.data.AdInfo;
import com.quadalio.common.base.IAdGoods;

import java.util.List;

public interface IAdListener {
    void onError(AdInfo info, AdError error);

    void onRenderError(AdInfo info, AdError error);

    void onExposure(AdInfo info);

    void onFinish(AdInfo info);
}
