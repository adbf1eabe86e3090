/*
 * GroMore custom native adapter that loads Funshion multi-feed ads. load checks the context and
 * starts the request on a background thread, with this adapter as listener. A successful batch
 * becomes one AFunFeedAd per returned view, all handed to GroMore in a single callLoadSuccess. An
 * empty batch or a Funshion error becomes callLoadFail.
 */
package com.quadalio.gromore.afun;

import android.content.Context;

import com.quadalio.common.utils.ThreadUtils;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.fun.xm.ad.FSThirdAd;
import com.fun.xm.ad.adloader.FSMultiFeedAdLoader;
import com.fun.xm.ad.adview.FSMultiADView;
import com.fun.xm.ad.listener.FSMultiFeedADListener;

import java.util.ArrayList;
import java.util.List;

public class AFunFeedAdapter extends GMCustomNativeAdapter implements FSMultiFeedADListener {

    private FSMultiFeedAdLoader fsMultiFeedAdLoader;

    @Override
    public void load(Context context, GMAdSlotNative gmAdSlotNative, GMCustomServiceConfig gmCustomServiceConfig) {
        // Both the null check and the loader creation run off the calling thread, so the failure
        // callback also comes from the background thread.
        ThreadUtils.runOnSubThread(() -> {
            if (context == null) {
                callLoadFail(new GMCustomAdError(0, "context is null"));
                return;
            }

            fsMultiFeedAdLoader = new FSMultiFeedAdLoader(context);

            fsMultiFeedAdLoader.loadAD(gmCustomServiceConfig.getADNNetworkSlotId(), this);
        });
    }

    @Override
    public void onCreateThirdAD(List<FSThirdAd> list) {

    }

    @Override
    public void onADLoadStart() {

    }

    @Override
    public void onADLoadSuccess(List<FSMultiADView> list) {
        // A null or empty batch is reported as a failure rather than as a success with no ads.
        if (list == null || list.isEmpty()) {
            callLoadFail(new GMCustomAdError(0, "广告列表为空"));
            return;
        }
        // Views are wrapped in the order received, so 3 views yield 3 native ads in the same
        // order. Wrapping also registers each ad as its view's event listener.
        List<GMCustomNativeAd> goodsList = new ArrayList<>();
        for (FSMultiADView item : list) {
            goodsList.add(new AFunFeedAd(item));
        }
        callLoadSuccess(goodsList);
    }

    @Override
    public void onADLoadedFail(int i, String s) {
        callLoadFail(new GMCustomAdError(i, s));
    }
}
