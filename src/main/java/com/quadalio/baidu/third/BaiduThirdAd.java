/*
 * Loads one Baidu ad for one waterfall step and reports the result to that step's listener.
 * Interstitial, full-screen and reward videos each get a goods object. That object is the SDK ad's
 * load listener and, after setMaterial, also its holder, so the goods reports load success or
 * failure itself. Every other type goes through the native feed request. Its answers arrive in
 * onNativeLoad or onNoAd and are wrapped here into banner or feed goods.
 */
package com.quadalio.baidu.third;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.quadalio.baidu.goods.BaiduExpressInterstitialAdGoods;
import com.quadalio.baidu.goods.BaiduFullScreenVideoAdGoods;
import com.quadalio.baidu.goods.BaiduNativeBannerAdGoods;
import com.quadalio.baidu.goods.BaiduNativeFeedAdGoods;
import com.quadalio.baidu.goods.BaiduRewardVideoAdGoods;
import com.quadalio.common.base.BaseAdGoods;
import com.quadalio.common.base.BaseThirdAd;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.listener.IThirdAdListener;
import com.quadalio.core.ad.AdType;

import java.util.List;

/**
 * The Baidu loader: feeds and banners are self-rendered native ads; interstitial, full-screen
 * and reward videos are goods that listen to their own Baidu ad and report its load.
 */
public class BaiduThirdAd extends BaseThirdAd implements BaiduNativeManager.FeedAdListener {
    public BaiduThirdAd(Activity activity, ViewGroup container, AdEntity entity, IThirdAdListener listener) {
        super(activity, container, entity, listener);
    }

    @Override
    public void onLoad(Bundle extra) {
        switch (entity.adType) {
            case AdType.INTERSTITIAL: {
                // The goods starts without material because the SDK ad needs the goods as its
                // listener. setMaterial closes that loop before load(), so callbacks after load()
                // see the ad.
                BaiduExpressInterstitialAdGoods goods = new BaiduExpressInterstitialAdGoods(null, entity, adListener);
                ExpressInterstitialAd ad = new ExpressInterstitialAd(activity, entity.adId);
                goods.setMaterial(ad);
                // Unlike the two video types, this SDK ad takes its listener through
                // setLoadListener rather than through its constructor.
                ad.setLoadListener(goods);
                ad.load();
                break;
            }
            case AdType.FULL_VIDEO: {
                BaiduFullScreenVideoAdGoods goods = new BaiduFullScreenVideoAdGoods(null, entity, adListener);
                FullScreenVideoAd ad = new FullScreenVideoAd(activity, entity.adId, goods);
                goods.setMaterial(ad);
                ad.load();
                break;
            }
            case AdType.REWARD_VIDEO: {
                BaiduRewardVideoAdGoods goods = new BaiduRewardVideoAdGoods(null, entity, adListener);
                RewardVideoAd ad = new RewardVideoAd(activity, entity.adId, goods);
                goods.setMaterial(ad);
                ad.load();
                break;
            }
            default:
                // Banner, feeds and any type not named above use this native request, with this
                // object as listener.
                new BaiduNativeManager(activity, entity.adId).loadFeedAd(this);
        }
    }

    @Override
    public void onNativeLoad(List<NativeResponse> list) {
        // A null or empty answer counts as a failure with code 5001.
        if (list == null || list.isEmpty()) {
            postError(new ThirdAdError("5001", "广告列表为空"));
            return;
        }
        BaseAdGoods<?>[] goods = new BaseAdGoods[list.size()];
        // One goods is made per response, in the SDK's order; BANNER picks the banner goods and
        // any other type picks the feed goods.
        for (int i = 0; i < goods.length; i++)
            goods[i] = entity.adType == AdType.BANNER ? new BaiduNativeBannerAdGoods(entity, adListener, list.get(i))
                    : new BaiduNativeFeedAdGoods(entity, adListener, list.get(i));
        postReceived(goods);
    }

    @Override
    public void onNoAd(int code, String msg) {
        postError(new ThirdAdError(String.valueOf(code), msg));
    }
}
