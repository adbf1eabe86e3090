/*
 * Loads a GDT reward video for the entity's adId. The goods are made first as the ad's listener,
 * the ad then becomes their material, and loading starts.
 */
package com.quadalio.gdt.third;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.listener.IThirdAdListener;
import com.quadalio.gdt.goods.GDTRewardVideoAdGoods;

public class GDTRewardVideo extends BaseGDTThirdAd {
    public GDTRewardVideo(Activity activity, ViewGroup container, AdEntity entity, IThirdAdListener listener) {
        super(activity, container, entity, listener);
    }

    @Override
    public void onLoad(Bundle extra) {
        GDTRewardVideoAdGoods goods = new GDTRewardVideoAdGoods(entity, adListener, null);
        RewardVideoAD video = new RewardVideoAD(activity, entity.adId, goods, true);
        goods.setMaterial(video);
        // setMaterial comes before loadAD, because onADLoad reads the eCPM from material.
        video.loadAD();
    }
}
