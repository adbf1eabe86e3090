package com.quadalio.common.constant;

public class ADConst {
    /** Load timeout of one network in the waterfall (ms); Config.adTimeout replaces it at init. */
    public static long DEFAULT_LOAD_TIMEOUT = 5000;
}
