package com.jalvabex.baselib.utils;

import androidx.annotation.Nullable;

/**
 * Unicode 工具类
 */
public class UnicodeUtils {
    private static final String logTag = "UnicodeUtils";

    /**
     * 转换从unicode编码的内容
     */
    @Nullable
    public static String decodeUnicode(String theString) {
        try {
            char aChar;
            int len = theString.length();
            StringBuffer outBuffer = new StringBuffer(len);
            // x is advanced inside the body as characters are consumed, so the loop header has no
            // increment.
            for (int x = 0; x < len; ) {
                aChar = theString.charAt(x++);
                if (aChar == '\\') {
                    // A trailing lone backslash makes charAt throw
                    // StringIndexOutOfBoundsException, which the catch below turns into null.
                    aChar = theString.charAt(x++);
                    if (aChar == 'u') {
                        int value = 0;
                        for (int i = 0; i < 4; i++) {
                            aChar = theString.charAt(x++);
                            switch (aChar) {
                                case '0':
                                case '1':
                                case '2':
                                case '3':
                                case '4':
                                case '5':
                                case '6':
                                case '7':
                                case '8':
                                case '9':
                                    // Each hex digit shifts the value left four bits and adds
                                    // itself: "4e2d" gives 0x4, 0x4e, 0x4e2, then 0x4e2d.
                                    value = (value << 4) + aChar - '0';
                                    break;
                                case 'a':
                                case 'b':
                                case 'c':
                                case 'd':
                                case 'e':
                                case 'f':
                                    value = (value << 4) + 10 + aChar - 'a';
                                    break;
                                case 'A':
                                case 'B':
                                case 'C':
                                case 'D':
                                case 'E':
                                case 'F':
                                    value = (value << 4) + 10 + aChar - 'A';
                                    break;
                                default:
                                    throw new IllegalArgumentException(
                                            "Malformed   \\uxxxx   encoding.");
                            }
                        }
                        // Four hex digits never exceed 16 bits, so the char cast loses nothing.
                        outBuffer.append((char) value);
                    } else {
                        if (aChar == 't')
                            aChar = '\t';
                        else if (aChar == 'r')
                            aChar = '\r';
                        else if (aChar == 'n')
                            aChar = '\n';
                        else if (aChar == 'f')
                            aChar = '\f';
                        // Appends both the mapped control characters and any other escaped
                        // character, such as a backslash or quote, as the character itself.
                        outBuffer.append(aChar);
                    }
                } else
                    outBuffer.append(aChar);
            }
            return outBuffer.toString();
        } catch (Exception e) {
            LogUtils.e(logTag, "decodeUnicode 异常 e.message=" + e.getMessage());
            return null;
        }
    }


}
