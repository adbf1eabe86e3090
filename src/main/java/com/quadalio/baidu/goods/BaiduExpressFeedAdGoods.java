/*
 * Wraps a Baidu express (template-rendered) feed response. render registers this object as both
 * the interaction listener and the dislike listener, then asks the SDK to render. The SDK
 * callbacks become the base class's exposure, click, render-result and close events. The listeners
 * are attached before response.render(), so they are already in place for the callbacks that
 * rendering produces.
 */
package com.quadalio.baidu.goods;

import android.content.Context;
import android.view.View;

import com.quadalio.common.base.BaseAdGoods;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.listener.IThirdAdListener;
import com.baidu.mobads.sdk.api.ExpressResponse;

public class BaiduExpressFeedAdGoods extends BaseAdGoods<ExpressResponse> implements ExpressResponse.ExpressInteractionListener, ExpressResponse.ExpressDislikeListener {
    private final ExpressResponse response;
    public BaiduExpressFeedAdGoods(ExpressResponse ad, AdEntity entity, IThirdAdListener listener) {
        super(ad, entity, listener);
        response = ad;
    }

    @Override
    public void onAdClick() {
        postClickEnter();
    }

    @Override
    public void onAdUnionClick() {

    }

    @Override
    public void onAdExposed() {
        postExposure();
    }

    @Override
    public void onAdRenderFail(View adView, String message, int code) {
        postRenderError(new ThirdAdError(String.valueOf(code), message));
    }

    @Override
    public void onAdRenderSuccess(View adView, float width, float height) {
        if (adView == null) {
            postError(new ThirdAdError("5002", "广告视图为空"));
            return;
        }
        if ((adView.getParent() != null)) {
            postError(new ThirdAdError("2000", "广告视图已经存在父布局"));
            return;
        }
        // A non-positive size falls back to plain renderSuccess. Otherwise the aspect is passed as
        // width 1 and height height/width, so a 600×300 render gives 1 and 0.5.
        if (width <=0 || height <=0) {
            renderSuccess(adView);
        } else {
            renderSuccess(adView,1,height/width);
        }

    }

    /**
     * Picking a dislike reason empties the container, then reports close and finish in that order.
     */
    @Override
    public void onDislikeItemClick() {
        clearContainer();
        postClickClose();
        postFinish();
    }

    @Override
    public void onDislikeWindowClose() {

    }

    @Override
    public void onDislikeWindowShow() {

    }

    @Override
    public void render(Context context) {
        super.render(context);
        response.setInteractionListener(this);
        response.setAdDislikeListener(this);
        response.render();
    }

}
