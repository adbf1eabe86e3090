package com.zalrelin.utils;

/** Signature of an event upload: md5 hex of the text followed by the key; "" without a key. */
public final class SignUtil {
    private SignUtil() {
    }

    public static String getSign(String data, String key) {
        if (key == null || key.isEmpty() || data == null) return "";
        return Md5Utils.hash(data + key);
    }
}
