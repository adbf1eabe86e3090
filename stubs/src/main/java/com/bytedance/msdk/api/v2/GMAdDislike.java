/* Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk: the members this project calls, nothing more.
 * GroMore mediation itself is not part of this build: nothing loads through GroMore, so the call* reports go nowhere. */
package com.bytedance.msdk.api.v2;

public class GMAdDislike {
    private GMDislikeCallback callback;

    public void setDislikeCallback(GMDislikeCallback callback) {
        this.callback = callback;
    }

    /** The stand-in has no reasons to offer: the user's dislike is taken at once. */
    public void showDislikeDialog() {
        if (callback != null) callback.onSelected(0, "");
    }
}
