/*
 * Turns an encrypted song address back into text in one static call. Any failure along the way is
 * caught and yields null, including null input, a bad Base64 string, a wrong key and bad padding.
 */
package com.meltavex.android.tv.utils;

import android.util.Base64;

import java.net.URLDecoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 歌曲地址解密：URL解码、Base64解码，再用AES/ECB/PKCS5Padding解密，AES密钥为key的MD5摘要
 */
public class DecrypMP3 {

	/**
	 * @param src 加密的歌曲地址
	 * @param key 登录时得到的secret_key
	 * @param key2 不使用
	 * @return 歌曲的http地址，解不开时为null
	 */
	public static String decryptURLDecode(String src, String key, String key2) {
		try {
			byte[] data = Base64.decode(URLDecoder.decode(src, "UTF-8"), Base64.DEFAULT);
			// MD5 always gives 16 bytes, so the cipher runs as AES-128.
			byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
