/* Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: the members this project calls, nothing more. */
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import standin.ads.AdStandIn;

/** Splash: fetchAdOnly loads, showAd puts the placeholder in the container; dismissed after AdStandIn.SPLASH_MILLIS or on "×". */
public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdStandIn.answer("gdt", () -> listener.onADLoaded(System.currentTimeMillis() + 1800_000L),
                () -> listener.onNoAD(AdError.noFill()));
    }

    public void showAd(ViewGroup container) {
        boolean[] dismissed = {false};
        Runnable dismiss = () -> {
            if (dismissed[0]) return;
            dismissed[0] = true;
            container.removeAllViews();
            listener.onADDismissed();
        };
        container.removeAllViews();
        container.addView(AdStandIn.placeholder(container.getContext(), listener::onADClicked, dismiss));
        listener.onADPresent();
        AdStandIn.later(listener::onADExposure);
        AdStandIn.later(dismiss, AdStandIn.SPLASH_MILLIS);
    }

    public int getECPM() {
        return 100;
    }
}
