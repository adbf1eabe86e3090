/* Stand-in for the Funshion (AFun) ad SDK, com.fun.xm / com.funshion: the members this project calls, nothing more. */
package com.fun.xm.ad.listener;

import com.fun.xm.ad.FSThirdAd;
import com.funshion.video.entity.FSADClickParams;
import com.fun.xm.ad.fsadview.FSRewardVideoView;

import java.util.List;

public interface FSRewardVideoADListener {
    void onADLoadStart();

    void onADLoadSuccess(FSRewardVideoView ad);

    void onADLoadedFail(int code, String msg);

    void onCreateThirdAD(List<FSThirdAd> list);

    void onADShow();

    void onADClick(FSADClickParams params);

    void onADClose();

    void onADVideoPlayComplete();

    void onADReward();
}
