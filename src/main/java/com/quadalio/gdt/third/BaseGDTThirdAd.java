/*
 * Base for GDT loaders. It adds handleNoAD to the common loader so that a GDT error, or none,
 * becomes a ThirdAdError for the waterfall.
 */
package com.quadalio.gdt.third;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;
import com.quadalio.common.base.BaseThirdAd;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.listener.IThirdAdListener;

/** A GDT loader: GDT's "no ad" becomes the waterfall's error (code and message kept). */
public abstract class BaseGDTThirdAd extends BaseThirdAd {
    public BaseGDTThirdAd(Activity activity, ViewGroup container, AdEntity entity, IThirdAdListener listener) {
        super(activity, container, entity, listener);
    }

    protected void handleNoAD(AdError error) {
        // A null error still posts, with code 2000 and message no ad. Otherwise GDT's numeric code
        // is turned into text with its message kept.
        postError(error == null ? new ThirdAdError("2000", "no ad") : new ThirdAdError(String.valueOf(error.getErrorCode()), error.getErrorMsg()));
    }
}
