/*
 * Encrypts and decrypts strings with DES in CBC mode and PKCS5 padding, using Base64 without line
 * breaks as the text form of the ciphertext. The key bytes come from the salt argument, and both
 * directions build the key the same way and use the same fixed IV, so only a matching pair of salt
 * and IV round-trips.
 */
package com.zalrelin.fantasyhttpwrap.utils.des;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des {

	/**
	 * DES解密
	 * 
	 * @param salt
	 *            密钥
	 * @param charData
	 *            解密字符串
	 */
	public static String decode(String salt, String charData) {
		if (charData == null) {
			return null;
		}
		try {
			DESKeySpec dks = new DESKeySpec(salt.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// key的长度不能够小于8位字节
			SecretKey secretKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// The IV is the same eight bytes in encode and decode; changing it on one side alone
			// makes every earlier ciphertext fail to decrypt.
			IvParameterSpec paramSpec = new IvParameterSpec("12345678".getBytes());
			cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
			// Base64 is decoded with NO_WRAP, matching how encode produces it, and the plaintext
			// bytes are read as UTF-8.
			return new String(cipher.doFinal(Base64.decode(charData.getBytes(), Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, such as a short key, bad Base64 or a padding error, is printed and turned
		// into a null result.
		return null;
	}


	/**
	 * DES加密
	 * 
	 * @param salt
	 *            密钥
	 * @param charData
	 *            加密字符串
	 */
	public static String encode(String salt, String charData) {
		if (charData == null) {
			return null;
		}
		try {
			DESKeySpec dks = new DESKeySpec(salt.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// key的长度不能够小于8位字节
			SecretKey secretKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec paramSpec = new IvParameterSpec("12345678".getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
			// NO_WRAP keeps the output on one line, so it can be carried as a single string value.
			return Base64.encodeToString(cipher.doFinal(charData.getBytes()), Base64.NO_WRAP);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// On any failure the plain input comes back unchanged rather than null, so callers cannot
		// tell from the result alone whether encryption took place.
		return charData;
	}
}
