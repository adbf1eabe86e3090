/*
 * Holds one GDT template feed view and forwards its render, exposure, click and close events to
 * the base class. It implements no SDK listener; its owner calls these methods for the matching
 * view.
 */
package com.quadalio.gdt.goods;

import android.content.Context;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.quadalio.common.base.BaseAdGoods;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.listener.IThirdAdListener;

/** One GDT template feed; GDTTemplateFeeds hands it the events of its view (the view's tag). */
public class GDTFeedsAdGoods extends BaseAdGoods<NativeExpressADView> {
    public GDTFeedsAdGoods(IThirdAdListener listener, AdEntity entity, NativeExpressADView view) {
        super(view, entity, listener);
        // The eCPM is read once, when the goods are built from the given view; a negative value is
        // stored as 0.
        entity.ecpm = Math.max(0, view.getECPM());
    }

    @Override
    protected void render(Context context) {
        // render only asks GDT to draw; the result arrives through onRenderSuccess or
        // onRenderFail.
        material.render();
    }

    @Override
    protected void onDestroy() {
        material.destroy();
    }

    public void onRenderSuccess(NativeExpressADView view) {
        renderSuccess(view);
    }

    public void onRenderFail(NativeExpressADView view) {
        // No SDK error is passed in, so the fixed code 4002 is posted.
        postRenderError(new ThirdAdError("4002", "render failed"));
    }

    public void onADExposure(NativeExpressADView view) {
        postExposure();
    }

    public void onADClicked(NativeExpressADView view) {
        postClickEnter();
    }

    public void onADClosed(NativeExpressADView view) {
        clearContainer();
        postClickClose();
        postFinish();
    }

    public void onADLeftApplication(NativeExpressADView view) {
    }
}
