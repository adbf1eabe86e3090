/* Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk: the members this project calls, nothing more.
 * GroMore mediation itself is not part of this build: nothing loads through GroMore, so the call* reports go nowhere. */
package com.bytedance.msdk.api.v2.ad.custom.nativeAd;

import android.view.View;

/** One native ad a custom adapter hands to GroMore. */
public abstract class GMCustomNativeAd {
    public View getExpressView() {
        return null;
    }

    public void render() {
    }

    public boolean hasDislike() {
        return false;
    }

    public double getBiddingPrice() {
        return 0;
    }

    public void onDestroy() {
    }

    public void callNativeAdShow() {
    }

    public void callNativeAdClick() {
    }

    public void callNativeDislikeCancel() {
    }

    public void callNativeRenderSuccess(float width, float height) {
    }

    public void callNativeRenderFail(View view, String msg, int code) {
    }
}
