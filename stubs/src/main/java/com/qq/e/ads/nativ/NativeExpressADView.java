/* Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: the members this project calls, nothing more. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import standin.ads.AdStandIn;

/** One template feed: render() fills it with the placeholder; shown = exposed; "Ad" clicks, "×" closes. */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        AdStandIn.onShown(this, () -> listener.onADExposure(this));
    }

    public void render() {
        removeAllViews();
        addView(AdStandIn.placeholder(getContext(), () -> listener.onADClicked(this), () -> listener.onADClosed(this)));
        AdStandIn.later(() -> listener.onRenderSuccess(this));
    }

    public int getECPM() {
        return 100;
    }

    public void destroy() {
        removeAllViews();
    }
}
