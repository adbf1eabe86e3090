/* Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk: the members this project calls, nothing more.
 * GroMore mediation itself is not part of this build: nothing loads through GroMore, so the call* reports go nowhere. */
package com.bytedance.msdk.api.v2.ad.custom.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

public abstract class GMCustomBannerAdapter extends GMCustomBaseAdapter {
    public abstract void load(Context context, GMAdSlotBanner slot, GMCustomServiceConfig config);

    public abstract View getAdView();

    public void callBannerAdShow() {
    }

    public void callBannerAdClicked() {
    }

    public void callBannerAdClosed() {
    }

    public void callBannerAdLeftApplication() {
    }
}
