/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters; any failure is logged
 * and gives an empty string.
 */
package cn.beldarix.sdk.utils;

import java.security.MessageDigest;

public class Md5Util {
	/**
	 * 字符串的 MD5, 32 位小写十六进制 (UTF-8)
	 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking keeps negative bytes in 0-255, so -1 prints as "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			MLog.e("MD5 error! " + e.getMessage());
			return "";
		}
	}
}
