/* Stand-in for the Funshion (AFun) ad SDK, com.fun.xm / com.funshion: the members this project calls, nothing more. */
package com.fun.xm.ad.fsadview;

import android.app.Activity;
import android.app.Dialog;

import com.fun.xm.ad.listener.FSRewardVideoADListener;
import com.funshion.video.entity.FSADClickParams;

import standin.ads.AdStandIn;

/** A reward video: showAD() plays it full screen; after AdStandIn.VIDEO_MILLIS it completes and rewards; "×" closes. */
public class FSRewardVideoView {
    private final Activity activity;
    private final FSRewardVideoADListener listener;
    private Dialog dialog;

    public FSRewardVideoView(Activity activity, FSRewardVideoADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showAD() {
        Runnable played = () -> {
            listener.onADVideoPlayComplete();
            listener.onADReward();
        };
        dialog = AdStandIn.fullScreen(activity, AdStandIn.placeholder(activity, () -> listener.onADClick(new FSADClickParams()), () -> {
            AdStandIn.cancel(played);
            dialog.dismiss();
            listener.onADClose();
        }));
        AdStandIn.later(listener::onADShow);
        AdStandIn.later(played, AdStandIn.VIDEO_MILLIS);
    }
}
