/* Stand-in for the Funshion (AFun) ad SDK, com.fun.xm / com.funshion: the members this project calls, nothing more. */
package com.fun.xm.ad.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.fun.xm.ad.listener.FSADEventListener;
import com.funshion.video.entity.FSADClickParams;

import standin.ads.AdStandIn;

/** A feed view: render() fills it with the placeholder; shown = onADShow; "Ad" clicks, "×" closes. */
public class FSMultiADView extends FrameLayout {
    private FSADEventListener listener;

    public FSMultiADView(Context context) {
        super(context);
        AdStandIn.onShown(this, () -> {
            if (listener != null) listener.onADShow();
        });
    }

    public void setFSADEventListener(FSADEventListener listener) {
        this.listener = listener;
    }

    public void render() {
        removeAllViews();
        addView(AdStandIn.placeholder(getContext(), () -> listener.onADClick(new FSADClickParams()), () -> listener.onADClose()));
        AdStandIn.later(() -> listener.onRenderSuccess());
    }
}
