/*
 * Hashes through the platform MessageDigest and writes each of the 16 digest bytes as two hex
 * digits.
 */
package com.meltavex.android.tv.commonutils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of the UTF-8 bytes of a text, as 32 lowercase hex characters (request signatures, password
 * hashes).
 */
public final class Md5 {

	public static String toMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// The & 0xf masks drop the sign bits that a negative byte keeps after >>. So byte
				// 0xA5 (-91) gives 'a' and then '5'.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
