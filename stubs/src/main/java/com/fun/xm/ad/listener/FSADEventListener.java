/* Stand-in for the Funshion (AFun) ad SDK, com.fun.xm / com.funshion: the members this project calls, nothing more. */
package com.fun.xm.ad.listener;

import com.funshion.video.entity.FSADClickParams;

public interface FSADEventListener {
    void onADShow();

    void onADClick(FSADClickParams params);

    void onADClose();

    void onADError(int code, String msg);

    void onADStatusChanged(boolean b, int i);

    void onRenderSuccess();

    void onRenderFail();
}
