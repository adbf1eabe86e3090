/*
 * Wraps Des with the fixed SKEY: customencrypt puts PADDING on both sides of the message, encrypts
 * it, then shifts the first Base64 character up by one code unit. customdecrypt shifts that
 * character back down, decrypts, and strips PADDING. For example, ciphertext starting "Q" is sent
 * as "R" and turned back into "Q" before decoding.
 */
package com.jalvabex.trans.utils;

import java.nio.charset.Charset;

public class DesUtils {

    private static final String PADDING = "YOUR_PADDING_SALT";
    public static final Charset CHARSET = Charset.forName("utf-8");

    //加密密钥
    public static final String SKEY = "YOUR_KEY";

    /**
     * 得到一个字符的下一个字符
     */
    private static String nextChar(char chars ){
        // Char arithmetic wraps at 16 bits, so the shift is undone exactly by previousChar.
        return new String(new char[]{(char)(chars + 1)});
    }

    /**
     * 得到一个字符的前一个字符
     */
    private static String previousChar(char chars ){
        return new String(new char[]{(char)(chars - 1)});
    }

    /**
     * des解密算法
     */
    public  static String customdecrypt(String message){
        try {
            // An empty message throws here, and a failed Des.decode returns null, which makes
            // replaceAll throw; both are caught and give null.
            char pris = message.charAt(0);
            String pri = previousChar(pris);
            String substring = message.substring(1);
            // PADDING is treated as a regex, and every occurrence is removed, including any inside
            // the original message.
            return  Des.decode(SKEY,pri + substring).replaceAll(PADDING,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * des 加密算法
     */
    public static String customencrypt(String message){
        // A null message is concatenated as the text "null" and encrypted. If Des.encode fails, it
        // returns the padded plaintext, which is then shifted like ciphertext.
        String encode = Des.encode(SKEY, PADDING + message + PADDING);
        String nexts = nextChar(encode.charAt(0));
        String substring = encode.substring(1);
        return nexts + substring;
    }
}
