/*
 * Fetches a GDT splash for the entity's adId with the entity's load timeout. The goods act as
 * listener and get the splash as material before the fetch.
 */
package com.quadalio.gdt.third;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.listener.IThirdAdListener;
import com.quadalio.gdt.goods.GDTSplashAdGoods;

public class GDTSplash extends BaseGDTThirdAd {
    public GDTSplash(Activity activity, ViewGroup container, AdEntity entity, IThirdAdListener listener) {
        super(activity, container, entity, listener);
    }

    @Override
    public void onLoad(Bundle extra) {
        GDTSplashAdGoods goods = new GDTSplashAdGoods(entity, adListener, null);
        SplashAD splash = new SplashAD(activity, entity.adId, goods, (int) entity.loadTimeOut);
        goods.setMaterial(splash);
        // fetchAdOnly loads without showing. The splash appears only when the goods' render calls
        // showAd with the container.
        splash.fetchAdOnly();
    }
}
