/* Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk: the members this project calls, nothing more.
 * GroMore mediation itself is not part of this build: nothing loads through GroMore, so the call* reports go nowhere. */
package com.bytedance.msdk.api.v2.ad.custom.reward;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public abstract class GMCustomRewardAdapter extends GMCustomBaseAdapter {
    public abstract void load(Context context, GMAdSlotRewardVideo slot, GMCustomServiceConfig config);

    public abstract void showAd(Activity activity);

    public void callRewardedAdShow() {
    }

    public void callRewardClick() {
    }

    public void callRewardVideoComplete() {
    }

    public void callRewardedAdClosed() {
    }

    public void callRewardVerify(com.bytedance.msdk.api.reward.RewardItem item) {
    }
}
