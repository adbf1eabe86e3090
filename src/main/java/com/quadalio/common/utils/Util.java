/*
 * Converts pixels to dp, rounding half up: 3 px at density 2.0 gives 1.5 + 0.5 = 2.
 */
package com.quadalio.common.utils;

import android.content.Context;

public class Util {
    public static int pxToDip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
