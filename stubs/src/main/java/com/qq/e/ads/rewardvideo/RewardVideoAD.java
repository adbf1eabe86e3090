/* Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: the members this project calls, nothing more. */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

import standin.ads.AdStandIn;

/** Reward video: shown full screen; after it has played (AdStandIn.VIDEO_MILLIS) it completes and the reward is verified; "×" closes. */
public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private Dialog dialog;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.answer("gdt", () -> {
            listener.onADLoad();
            listener.onVideoCached();
        }, () -> listener.onError(AdError.noFill()));
    }

    public void showAD(Activity activity) {
        Runnable played = () -> {
            listener.onVideoComplete();
            listener.onReward(Collections.singletonMap("transId", "standin"));
        };
        dialog = AdStandIn.fullScreen(activity, AdStandIn.placeholder(activity, listener::onADClick, () -> {
            AdStandIn.cancel(played);
            dialog.dismiss();
            listener.onADClose();
        }));
        listener.onADShow();
        AdStandIn.later(listener::onADExpose);
        AdStandIn.later(played, AdStandIn.VIDEO_MILLIS);
    }

    public int getECPM() {
        return 100;
    }
}
