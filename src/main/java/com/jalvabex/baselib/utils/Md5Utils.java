/*
 * Computes lowercase hexadecimal MD5 digests; the String overload encodes with the platform
 * default charset and delegates to the byte[] overload.
 */
package com.jalvabex.baselib.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class Md5Utils {

    /**
     * 获取字符串的MD5
     *
     * @return MD5码
     */
    public static String hash(String strSrc) {
        byte[] bt = null;
        try {
            bt = strSrc.getBytes();
            return hash(bt);
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only if MD5 is unavailable, in which case the input string itself is returned
        // instead of a digest.
        return strSrc;
    }

    /**
     * 对传入的字符数据进行MD5加密
     *
     * @param bytes 字节码
     * @return 加密后的数据
     */
    public static String hash(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(bytes);
        byte[] md = messageDigest.digest();
        StringBuilder hexValue = new StringBuilder();
        for (int i = 0; i < md.length; i++) {
            // Masking with 0xFF turns the signed byte into 0-255, and a single-digit result gets a
            // leading zero. Each of the 16 digest bytes therefore yields two characters, so the
            // output is always 32 characters.
            String val = Integer.toHexString(md[i] & 0xFF);
            if (val.length() == 1) {
                val = "0" + val;
            }
            hexValue.append(val.toLowerCase());
        }
        return hexValue.toString();
    }
}
