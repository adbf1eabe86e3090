/* Stand-in for the Baidu mobile ads SDK, com.baidu.mobads.sdk.api: the members this project calls, nothing more. */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import standin.ads.AdStandIn;

/** Video shown full screen over the activity; it completes when it has played (AdStandIn.VIDEO_MILLIS); "×" closes. */
public class FullScreenVideoAd {
    private final Context context;
    private final FullScreenVideoAdListener listener;
    private Dialog dialog;

    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        AdStandIn.answer("baidu", () -> {
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        }, () -> listener.onAdFailed("no fill"));
    }

    public void show() {
        Runnable played = () -> {
            listener.playCompletion();
        };
        dialog = AdStandIn.fullScreen((Activity) context, AdStandIn.placeholder(context, listener::onAdClick, () -> {
            AdStandIn.cancel(played);
            dialog.dismiss();
            // Closing always reports progress 1f, even when it comes before the played timer
            // fires, whereas the Baidu SDK passes the share of the video actually played.
            listener.onAdClose(1f);
        }));
        AdStandIn.later(listener::onAdShow);
        AdStandIn.later(played, AdStandIn.VIDEO_MILLIS);
    }

    public interface FullScreenVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String message);

        void onAdShow();

        void onAdClick();

        void onAdClose(float progress);

        void onAdSkip(float progress);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }
}
