// Stand-in for SensorsData's auto-track helper (see SensorsDataAPI): clicks are kept as "$AppClick" events;
// loadUrl2 loads the page as the SDK does after its tracking.
package com.sensorsdata.analytics.android.sdk;

import android.view.View;
import android.webkit.WebView;
import org.json.JSONObject;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
        JSONObject p = new JSONObject();
        try {
            p.put("element_id", view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()));
        } catch (Exception ignored) {
        }
        SensorsDataAPI.sharedInstance().track("$AppClick", p);
    }

    public static void loadUrl2(WebView webView, String url) { webView.loadUrl(url); }
}
