/*
 * Events every network adapter reports for a waterfall step, each tagged with its AdEntity:
 * received goods, load or render errors, exposure, click, close and finish.
 */
package com.quadalio.common.listener;

import com.quadalio.common.base.IAdGoods;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.ThirdAdError;

public interface IThirdAdBaseListener extends IThirdAdListener {
    void onThirdReceived(AdEntity entity, IAdGoods... goods);

    void onThirdError(AdEntity entity, ThirdAdError error);

    void onThirdRenderError(AdEntity entity, ThirdAdError error);

    void onThirdExposure(AdEntity entity);

    void onThirdClickEnter(AdEntity entity);

    void onThirdClickClose(AdEntity entity);

    void onThirdFinish(AdEntity entity);
}
