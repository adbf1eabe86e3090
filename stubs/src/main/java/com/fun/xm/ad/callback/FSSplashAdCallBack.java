/* Stand-in for the Funshion (AFun) ad SDK, com.fun.xm / com.funshion: the members this project calls, nothing more. */
package com.fun.xm.ad.callback;

import com.fun.xm.ad.FSThirdAd;
import com.fun.xm.ad.fsadview.FSSplashAD;
import com.funshion.video.entity.FSADClickParams;

import java.util.List;

public interface FSSplashAdCallBack {
    void onCreate(FSSplashAD splash);

    void onADLoadSuccess();

    void onADLoadedFail(int code, String msg);

    void onADShow();

    void onADClick(FSADClickParams params);

    void onADClose();

    void onAdsTimeUpdate(int time);

    void onZoomOut();

    void onCreateThirdAD(List<FSThirdAd> list);
}
