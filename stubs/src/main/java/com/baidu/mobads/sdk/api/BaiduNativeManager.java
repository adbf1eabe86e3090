/* Stand-in for the Baidu mobile ads SDK, com.baidu.mobads.sdk.api: the members this project calls, nothing more. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/** Native feed loader: one NativeResponse per request, or "no ad". */
public class BaiduNativeManager {
    public BaiduNativeManager(Context context, String adPlaceId) {
    }

    public void loadFeedAd(FeedAdListener listener) {
        standin.ads.AdStandIn.answer("baidu", () -> listener.onNativeLoad(Collections.singletonList(new NativeResponse())),
                () -> listener.onNoAd(3040021, "no fill"));
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNoAd(int code, String msg);
    }
}
