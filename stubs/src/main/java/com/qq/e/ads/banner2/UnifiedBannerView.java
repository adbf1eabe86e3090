/* Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: the members this project calls, nothing more. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.ads.AdStandIn;

/** Banner view: filled with the placeholder when loaded; shown = exposed; "Ad" clicks, "×" closes. */
public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        AdStandIn.onShown(this, listener::onADExposure);
    }

    public void loadAD() {
        AdStandIn.answer("gdt", () -> {
            removeAllViews();
            addView(AdStandIn.placeholder(getContext(), listener::onADClicked, listener::onADClosed));
            listener.onADReceive();
        }, () -> listener.onNoAD(AdError.noFill()));
    }

    public int getECPM() {
        return 100;
    }

    public void destroy() {
        removeAllViews();
    }
}
