/*
 * Base for self-rendered GroMore feed goods. render hands drawing to installNative in the
 * subclass, and the class is also the dislike callback, so choosing a dislike reason closes the
 * ad.
 */
package com.quadalio.gromore.goods;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.quadalio.common.base.BaseAdGoods;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.listener.IThirdAdListener;

/** A self-rendered GroMore feed: the subclass draws it (installNative); a dislike closes it. */
public abstract class BaseGroMoreNativeSinceGoods extends BaseAdGoods<GMNativeAd> implements GMDislikeCallback {
    public BaseGroMoreNativeSinceGoods(AdEntity entity, IThirdAdListener listener, GMNativeAd ad) {
        super(ad, entity, listener);
    }

    public abstract void installNative(Context context);

    @Override
    protected void render(Context context) {
        installNative(context);
    }

    /**
     * Does nothing here; a subclass may override it.
     */
    public void onRenderSuccess(float width, float height) {
    }

    /**
     * Clears the container before posting close and finish, the same order the GDT banner and feed
     * goods use.
     */
    protected void closeAd() {
        clearContainer();
        postClickClose();
        postFinish();
    }

    @Override
    public void onSelected(int position, String value) {
        // Any selected reason closes the ad; position and value are not read.
        closeAd();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onRefuse() {
    }

    @Override
    public void onShow() {
    }
}
