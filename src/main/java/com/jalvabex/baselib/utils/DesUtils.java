/*
 * Wraps Des.encode and Des.decode with SKEY. customencrypt surrounds the text with paddingToken on
 * both sides, encodes it, then shifts the first output character up by one code unit.
 * customdecrypt undoes this by shifting the first character down, decoding, and removing every
 * paddingToken occurrence, so the two only work as a pair.
 */
package com.jalvabex.baselib.utils;

import androidx.annotation.Nullable;

import com.jalvabex.trans.utils.Des;

import java.nio.charset.Charset;

public class DesUtils {

    public static final String SKEY = "YOUR_DES_KEY";

    public static final Charset CHARSET = Charset.forName("utf-8");

    private static final String paddingToken = "adfaefdfefeifaxweo";

    private static String shiftCharUp(char c) {
        char[] temp = new char[1];
        temp[0] = (char) (c + 1);
        return new String(temp);
    }

    private static String shiftCharDown(char c) {
        char[] temp = new char[1];
        temp[0] = (char) (c - 1);
        return new String(temp);
    }

    @Nullable
    public static String customdecrypt(String src) {
        String dst;
        try {
            String tail = src.substring(1);
            src = shiftCharDown(src.charAt(0)) + tail;
            dst = Des.decode(SKEY, src);
            dst = dst.replaceAll(paddingToken, "");
        } catch (Exception e) {
            e.printStackTrace();
            dst = null;
        }
        return dst;
    }

    public static String customencrypt(String dst) {
        dst = new StringBuffer().append(paddingToken).append(dst)
                .append(paddingToken).toString();
        dst = Des.encode(SKEY, dst);
        dst = shiftCharUp(dst.charAt(0)) + dst.substring(1);
        return dst;
    }

}
