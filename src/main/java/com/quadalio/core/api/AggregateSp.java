/*
 * Holds the aggregator's private preferences file. init must run first, because getSp returns null
 * until it does.
 */
package com.quadalio.core.api;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class AggregateSp {
    private static SharedPreferences sp;

    public static void init(Application application) {
        sp = application.getSharedPreferences("aggregate_ad_sp", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSp() {
        return sp;
    }
}
