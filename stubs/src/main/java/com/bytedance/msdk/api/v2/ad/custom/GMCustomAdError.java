/* Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk: the members this project calls, nothing more.
 * GroMore mediation itself is not part of this build: nothing loads through GroMore, so the call* reports go nowhere. */
package com.bytedance.msdk.api.v2.ad.custom;

public class GMCustomAdError {
    public final int code;
    public final String message;

    public GMCustomAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
