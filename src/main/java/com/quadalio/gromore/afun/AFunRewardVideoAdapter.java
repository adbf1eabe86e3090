/*
 * Bridges a third-party reward video loader into the mediation SDK's custom reward adapter. load
 * checks that the context is an Activity, then creates an FSRewardVideoAdLoader inside
 * ThreadUtils.runOnSubThread, with this adapter as its listener. The loader's callbacks are
 * translated one-to-one into the matching call* notifications. The view delivered on load success
 * is kept in a field so that showAd can play it later, which means showAd depends on
 * onADLoadSuccess having run first.
 */
package com.quadalio.gromore.afun;

import android.app.Activity;
import android.content.Context;

import com.quadalio.common.utils.ThreadUtils;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.reward.GMCustomRewardAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.fun.xm.ad.FSThirdAd;
import com.fun.xm.ad.adloader.FSRewardVideoAdLoader;
import com.fun.xm.ad.fsadview.FSRewardVideoView;
import com.fun.xm.ad.listener.FSRewardVideoADListener;
import com.funshion.video.entity.FSADClickParams;

import java.util.List;
import java.util.Map;

public class AFunRewardVideoAdapter extends GMCustomRewardAdapter implements FSRewardVideoADListener {
    private FSRewardVideoView fsRewardVideoView;
    @Override
    public void load(Context context, GMAdSlotRewardVideo gmAdSlotRewardVideo, GMCustomServiceConfig gmCustomServiceConfig) {
        // A context that is not an Activity is rejected synchronously with error code 0, before
        // any loader is created.
        if (!(context instanceof Activity)) {
            callLoadFail(new GMCustomAdError(0, "gromore afun - context 不是 activity"));
            return;
        }
        ThreadUtils.runOnSubThread(() -> {
            FSRewardVideoAdLoader adLoader = new FSRewardVideoAdLoader(context);
            adLoader.loadAD(gmCustomServiceConfig.getADNNetworkSlotId(), this);
        });
    }

    @Override
    public void onADClick(FSADClickParams fsadClickParams) {
        callRewardClick();
    }

    @Override
    public void onADClose() {
        callRewardedAdClosed();
    }

    @Override
    public void onADLoadStart() {

    }

    @Override
    public void onADLoadSuccess(FSRewardVideoView fsRewardVideoView) {
        // The view is stored before callLoadSuccess, so it is already in place when the mediation
        // layer reacts to the success by calling showAd.
        this.fsRewardVideoView = fsRewardVideoView;
        callLoadSuccess();
    }

    @Override
    public void onADLoadedFail(int i, String s) {
        callLoadFail(new GMCustomAdError(i, s));
    }

    @Override
    public void onADReward() {
        // Every reward callback reports a verified reward of amount 1, with an empty name and null
        // custom data, because onADReward itself carries no reward details.
        callRewardVerify(new RewardItem() {
            @Override
            public boolean rewardVerify() {
                return true;
            }

            @Override
            public float getAmount() {
                return 1;
            }

            @Override
            public String getRewardName() {
                return "";
            }

            @Override
            public Map<String, Object> getCustomData() {
                return null;
            }
        });
    }

    @Override
    public void onADShow() {
        callRewardedAdShow();
    }

    @Override
    public void onADVideoPlayComplete() {
        callRewardVideoComplete();
    }

    @Override
    public void onCreateThirdAD(List<FSThirdAd> list) {

    }

    @Override
    public void showAd(Activity activity) {
        fsRewardVideoView.showAD();
    }
}
