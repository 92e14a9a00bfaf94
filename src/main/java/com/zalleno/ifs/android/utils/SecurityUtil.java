/*
 * Hashes text with MD5 or SHA-256 through one shared helper; each digest byte becomes two hex
 * characters, so MD5 gives 32 characters and SHA-256 gives 64.
 */
package com.zalleno.ifs.android.utils;

import java.security.MessageDigest;

/**
 * Digests as lowercase hex of the UTF-8 text.
 */
public class SecurityUtil {

	public static String encryptMD5(String text) {
		return digest("MD5", text);
	}

	public static String encryptToSHA(String text) {
		return digest("SHA-256", text);
	}

	private static String digest(String algorithm, String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"))) {
				// %02x keeps the leading zero and prints a negative byte as its unsigned value, so
				// 0x0a gives "0a" and -1 gives "ff".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
