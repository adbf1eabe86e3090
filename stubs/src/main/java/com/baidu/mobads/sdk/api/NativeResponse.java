/* Stand-in for the Baidu mobile ads SDK, com.baidu.mobads.sdk.api: the members this project calls, nothing more. */
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

import standin.ads.AdStandIn;

/** A self-rendered native ad: the app draws title and images ("Ad", no images) into its own layout. */
public class NativeResponse {
    public String getTitle() {
        return "Ad";
    }

    public String getDesc() {
        return "";
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    /** The container shown = exposed; a click on any click view = clicked. */
    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
        for (View v : clickViews) v.setOnClickListener(x -> listener.onAdClick());
        AdStandIn.onShown(container, listener::onADExposed);
    }

    public interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }
}
