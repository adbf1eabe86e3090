/* Stand-in for the Funshion (AFun) ad SDK, com.fun.xm / com.funshion: the members this project calls, nothing more. */
package com.fun.xm.ad.fsadview;

import android.content.Context;
import android.widget.FrameLayout;

import com.fun.xm.ad.callback.FSSplashAdCallBack;
import com.funshion.video.entity.FSADClickParams;

import standin.ads.AdStandIn;

/** The splash view: shown = onADShow; closed after AdStandIn.SPLASH_MILLIS or on "×"; "Ad" clicks. */
public class FSSplashAD extends FrameLayout {
    public FSSplashAD(Context context, FSSplashAdCallBack callBack) {
        super(context);
        boolean[] closed = {false};
        Runnable close = () -> {
            if (closed[0]) return;
            closed[0] = true;
            callBack.onADClose();
        };
        addView(AdStandIn.placeholder(context, () -> callBack.onADClick(new FSADClickParams()), close));
        AdStandIn.onShown(this, () -> {
            callBack.onADShow();
            AdStandIn.later(close, AdStandIn.SPLASH_MILLIS);
        });
    }
}
