package com.zalrelin.utils;

public final class Md5Utils {
    private Md5Utils() {
    }

    /** Lower-case hex MD5 of the text's bytes. */
    public static String hash(String text) {
        return com.jalvabex.baselib.utils.Md5Utils.hash(text);
    }
}
