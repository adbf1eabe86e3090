/*
 * Extra video events for a step: video cached, playback complete and playback error.
 */
package com.quadalio.common.listener;

import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.ThirdAdError;

public interface IThirdAdVideoListener extends IThirdAdListener {
    void onThirdVideoCached(AdEntity entity);

    void onThirdVideoComplete(AdEntity entity);

    void onThirdVideoError(AdEntity entity, ThirdAdError error);
}
