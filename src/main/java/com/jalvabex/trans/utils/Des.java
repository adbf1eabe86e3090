/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 without line breaks. The key comes from the key string's bytes, and the IV from the
 * same constant bytes on every call, so encode is deterministic: the same key and message always
 * give the same output. decode reverses encode for the same key.
 */
package com.jalvabex.trans.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des {


	/**
	 * Returns null for a null message or any failure, such as bad Base64, a key under 8 bytes or a
	 * wrong key that breaks the padding check.
	 */
	public static String decode(String key, String message) {
		if (message == null)
			return null;
		try {
			// DESKeySpec uses only the first 8 key bytes, so keys that agree in those bytes act
			// the same.
			DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
			cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
			byte[] decodedMessageBytes = cipher.doFinal(Base64
					.decode(message.getBytes(), Base64.NO_WRAP));
			// The plaintext is read as UTF-8, while encode takes the message's default-charset
			// bytes; on Android the default is UTF-8, so the two agree.
			return new String(decodedMessageBytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * On any failure, a null key included, this returns the message unchanged rather than null, so
	 * the output is not always ciphertext.
	 */
	public static String encode(String key, String message) {
		if (message == null)
			return null;
		try {
			DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
			byte[] encodedMessageBytes = cipher.doFinal(message.getBytes());
			return Base64.encodeToString(encodedMessageBytes,
					Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

}
