/*
 * Loads a GDT banner for the entity's adId. The goods are made first because the view takes its
 * listener in its constructor; then the view becomes the goods' material and loading starts.
 */
package com.quadalio.gdt.third;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.listener.IThirdAdListener;
import com.quadalio.gdt.goods.GDTBannerAdGoods;

public class GDTBanner extends BaseGDTThirdAd {
    public GDTBanner(Activity activity, ViewGroup container, AdEntity entity, IThirdAdListener listener) {
        super(activity, container, entity, listener);
    }

    @Override
    public void onLoad(Bundle extra) {
        GDTBannerAdGoods goods = new GDTBannerAdGoods(entity, adListener, null);
        UnifiedBannerView banner = new UnifiedBannerView(activity, entity.adId, goods);
        // material must be set before loadAD, because onADReceive reads the eCPM from it.
        goods.setMaterial(banner);
        banner.loadAD();
    }
}
