/*
 * Wraps the DES helper with an extra layer: the plaintext is framed by a marker string before
 * encryption, and the first character of the Base64 output is shifted up by one code unit.
 * customdecrypt undoes these steps in reverse order: shift back, DES-decode with the same key,
 * then strip the marker.
 */
package com.zalrelin.fantasyhttpwrap.utils.des;

import androidx.annotation.Nullable;

import java.nio.charset.Charset;

public class DesUtils {


	public static final Charset CHARSET;

	/* 加解密的密钥 使用 */
	public static final String SKEY = "YOUR_DES_KEY";

	/* 加解密需要增加的字符串标记 */
	private static final String PADDING_MARKER = "adfaefdfefeifaxweo";

	static {
		CHARSET = Charset.forName("utf-8");
	}

	/**
	 * Shifts one char up by one code unit, for example 'Q' becomes 'R' and '/' becomes '0';
	 * offsetCharBackward is the exact inverse.
	 */
	private static String offsetCharForward(char key) {
		char[] offsetKey = new char[1];
		offsetKey[0] = (char) (key + 1);
		return new String(offsetKey);

	}

	private static String offsetCharBackward(char key) {
		char[] offsetKey = new char[1];
		offsetKey[0] = (char) (key - 1);
		return new String(offsetKey);

	}

	@Nullable
	public static String customdecrypt(String srcStr) {
		String returnValue = null;
		try {
			// A null or empty input throws here and ends in the catch, which returns null.
			String encodeStr =  srcStr.substring(1);
			//对第一位进行反向偏移解密
			char firstChar = srcStr.charAt(0);
			String offsetFirstChar = offsetCharBackward(firstChar);
			encodeStr = offsetFirstChar+encodeStr;
			returnValue = Des.decode(SKEY,encodeStr);
			// If decryption failed, returnValue is null and this line throws, which also gives
			// null. Every occurrence of the marker is removed, including any inside the original
			// text.
			returnValue = returnValue.replaceAll(PADDING_MARKER,"");
		} catch (Exception e) {
			e.printStackTrace();
			returnValue = null;
		}
		return returnValue;
	}

	/**
	 * Because the marker is always added, the Base64 result is never empty, so charAt(0) is safe
	 * here. If Des.encode fails, the marked plaintext itself gets its first char shifted.
	 */
	public static String customencrypt(String srcStr) {
		String returnValue = "";
		returnValue = Des.encode(SKEY, PADDING_MARKER+ srcStr +PADDING_MARKER);
		char firstChar = returnValue.charAt(0);
		//对第一位进行做偏移加密
		String offsetFirstChar = offsetCharForward(firstChar);
		returnValue = offsetFirstChar + returnValue.substring(1);
		return returnValue;
	}

}
