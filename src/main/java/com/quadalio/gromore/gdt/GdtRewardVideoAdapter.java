/*
 * Loads and shows a rewarded video through the qq.e SDK as a mediation custom adapter. Each SDK
 * callback is forwarded to the matching call* method of the base adapter. load creates the
 * RewardVideoAD on a background thread and stores it in the field that onADLoad and showAd later
 * read. The flow is load, then onADLoad (callLoadSuccess) or onError (callLoadFail), then showAd.
 * After that come expose, reward, click, complete and close.
 */
package com.quadalio.gromore.gdt;

import android.app.Activity;
import android.content.Context;

import com.quadalio.common.utils.ThreadUtils;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.reward.GMCustomRewardAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GdtRewardVideoAdapter extends GMCustomRewardAdapter implements RewardVideoADListener {
    /**
     * Null until the background task in load has run, so showAd depends on load having completed.
     */
    private RewardVideoAD rewardVideoAD;

    @Override
    public void load(Context context, GMAdSlotRewardVideo gmAdSlotRewardVideo, GMCustomServiceConfig gmCustomServiceConfig) {
        ThreadUtils.runOnSubThread(() -> {
            // The adapter itself is the SDK listener, and the slot id comes from the mediation
            // service config.
            rewardVideoAD = new RewardVideoAD(context, gmCustomServiceConfig.getADNNetworkSlotId(), GdtRewardVideoAdapter.this, false);
            rewardVideoAD.loadAD();
        });
    }

    @Override
    public void onADLoad() {
        double price = rewardVideoAD.getECPM();
        // A negative eCPM is reported as 0, so -1 loads with price 0.
        price = price < 0 ? 0 : price;
        callLoadSuccess(price);
    }

    @Override
    public void onADShow() {
    }

    @Override
    public void onADExpose() {
        callRewardedAdShow();
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // Every onReward reports a verified reward with amount 1 and an empty name, passing the
        // SDK's map through as custom data.
        callRewardVerify(new RewardItem() {
            @Override
            public boolean rewardVerify() {
                return true;
            }

            @Override
            public String getRewardName() {
                return "";
            }

            @Override
            public float getAmount() {
                return 1;
            }

            @Override
            public Map<String, Object> getCustomData() {
                return map;
            }
        });
    }

    @Override
    public void onADClick() {
        callRewardClick();
    }

    @Override
    public void onVideoComplete() {
        callRewardVideoComplete();
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onADClose() {
        callRewardedAdClosed();
    }

    @Override
    public void onError(AdError error) {
        // Empty string used as the fallback message. A null error is reported with code 0, and a
        // null message keeps the SDK's code.
        String error_code = "";
        if (error != null) {
            String msg = error.getErrorMsg();
            callLoadFail(new GMCustomAdError(error.getErrorCode(), msg == null ? error_code : msg));
        } else {
            callLoadFail(new GMCustomAdError(0, error_code));
        }
    }

    @Override
    public void showAd(Activity activity) {
        rewardVideoAD.showAD(activity);
    }
}
