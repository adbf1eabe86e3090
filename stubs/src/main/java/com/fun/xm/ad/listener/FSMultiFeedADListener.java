/* Stand-in for the Funshion (AFun) ad SDK, com.fun.xm / com.funshion: the members this project calls, nothing more. */
package com.fun.xm.ad.listener;

import com.fun.xm.ad.FSThirdAd;
import com.funshion.video.entity.FSADClickParams;
import com.fun.xm.ad.adview.FSMultiADView;

import java.util.List;

public interface FSMultiFeedADListener {
    void onADLoadStart();

    void onADLoadSuccess(List<FSMultiADView> ad);

    void onADLoadedFail(int code, String msg);

    void onCreateThirdAD(List<FSThirdAd> list);
}
