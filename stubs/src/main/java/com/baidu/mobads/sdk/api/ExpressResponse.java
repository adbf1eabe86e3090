/* Stand-in for the Baidu mobile ads SDK, com.baidu.mobads.sdk.api: the members this project calls, nothing more. */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import standin.ads.AdStandIn;

/** A template-rendered feed: render() makes the placeholder view; shown = exposed; "Ad" clicks, "×" dislikes. */
public class ExpressResponse {
    private final Context context;
    private ExpressInteractionListener interaction;
    private ExpressDislikeListener dislike;

    public ExpressResponse(Context context) {
        this.context = context;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        interaction = listener;
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
        dislike = listener;
    }

    public void render() {
        View view = AdStandIn.placeholder(context, interaction::onAdClick, () -> dislike.onDislikeItemClick());
        AdStandIn.onShown(view, interaction::onAdExposed);
        AdStandIn.later(() -> interaction.onAdRenderSuccess(view, 0, 0));
    }

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String message, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }

    public interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick();

        void onDislikeWindowClose();
    }
}
