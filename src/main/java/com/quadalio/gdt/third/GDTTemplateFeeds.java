/*
 * Loads GDT template (express) feed ads for one ad slot and passes them into the base-class flow.
 * The constructor sizes the NativeExpressAD from the entity's container width and ratios, and sets
 * video to start muted and autoplay only on Wi-Fi. onLoad requests a number of ads. onADLoaded
 * wraps each returned view in a GDTFeedsAdGoods and tags the view with it. Every later per-view
 * SDK callback reads that tag to forward the event to the matching goods, so the tag is set on
 * each view before the batch is posted.
 */
package com.quadalio.gdt.third;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.quadalio.common.base.BaseAdGoods;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.help.Measurer;
import com.quadalio.common.listener.IThirdAdListener;
import com.quadalio.common.utils.Util;
import com.quadalio.gdt.goods.GDTFeedsAdGoods;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: GDTTemplateFeeds
 */
public class GDTTemplateFeeds extends BaseGDTThirdAd implements NativeExpressAD.NativeExpressADListener {

    /**
     * The single loader is created in the constructor and reused for every onLoad call, with this
     * object as its listener.
     */
    private final NativeExpressAD nativeExpressAD;

    public GDTTemplateFeeds(Activity activity, ViewGroup container, AdEntity entity, IThirdAdListener listener) {
        super(activity, container, entity, listener);
        // The width given to the builder is the container width passed through Util.pxToDip. The
        // entity's ratios are set after the fixed defaults of 1 and 0.
        Measurer.Size size = new Measurer.Builder()
                .width(Util.pxToDip(activity, entity.containerWidth))
                .expectWidthRatio(1f)
                .expectHeightRatio(0f)
                .expectHeightRatio(entity.ratioH)
                .expectWidthRatio(entity.ratioW)
                .build()
                .size();
        // falls back to the container width and an automatic height when no size was measured
        nativeExpressAD = new NativeExpressAD(activity, new ADSize(size.getWidth() <= 0 ? entity.containerWidth : (int) size.getWidth(), size.getHeight() <= 0 ? ADSize.AUTO_HEIGHT : (int) size.getHeight()), entity.adId, this);
        // Video creatives start muted and autoplay only on a Wi-Fi connection.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Forwards the click to the GDTFeedsAdGoods stored as the view's tag in onADLoaded. A view
     * whose tag is anything else, including null, is ignored; the other per-view handlers below
     * follow the same rule.
     */
    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        if (nativeExpressADView.getTag() instanceof GDTFeedsAdGoods)
            ((GDTFeedsAdGoods) nativeExpressADView.getTag()).onADClicked(nativeExpressADView);
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        if (nativeExpressADView.getTag() instanceof GDTFeedsAdGoods)
            ((GDTFeedsAdGoods) nativeExpressADView.getTag()).onADClosed(nativeExpressADView);
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        if (nativeExpressADView.getTag() instanceof GDTFeedsAdGoods)
            ((GDTFeedsAdGoods) nativeExpressADView.getTag()).onADExposure(nativeExpressADView);
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        if (nativeExpressADView.getTag() instanceof GDTFeedsAdGoods)
            ((GDTFeedsAdGoods) nativeExpressADView.getTag()).onADLeftApplication(nativeExpressADView);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // A null or empty batch is posted as error code 5001 rather than as an empty success.
        if (list == null || list.isEmpty()) {
            postError(new ThirdAdError("5001", "广告列表为空"));
            return;
        }
        List<GDTFeedsAdGoods> adGoods = new ArrayList<>();
        for (int i = 0, size = list.size(); i < size; i++) {
            NativeExpressADView material = list.get(i);
            // Null entries are skipped, so a batch of 3 views with one null yields 2 goods, and a
            // batch of only nulls still posts an empty array.
            if (material == null)
                continue;
            GDTFeedsAdGoods goods = new GDTFeedsAdGoods(adListener, entity, material);
            // The tag links the SDK view back to its goods, which is how the click, exposure,
            // close and render callbacks find it.
            material.setTag(goods);
            adGoods.add(goods);
        }
        postReceived(adGoods.toArray(new BaseAdGoods[0]));
    }

    @Override
    public void onLoad(Bundle extra) {
        // The ad count comes from the load_count extra and defaults to 1 when the key is absent.
        int num = extra.getInt("load_count", 1);
        nativeExpressAD.loadAD(num);
    }

    @Override
    public void onNoAD(AdError adError) {
        // No-fill handling is delegated to the base class.
        handleNoAD(adError);
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        // Render results are reported per view, so only the goods tagged on that view learns of
        // the failure.
        if (nativeExpressADView.getTag() instanceof GDTFeedsAdGoods)
            ((GDTFeedsAdGoods) nativeExpressADView.getTag()).onRenderFail(nativeExpressADView);
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        if (nativeExpressADView.getTag() instanceof GDTFeedsAdGoods)
            ((GDTFeedsAdGoods) nativeExpressADView.getTag()).onRenderSuccess(nativeExpressADView);
    }
}
