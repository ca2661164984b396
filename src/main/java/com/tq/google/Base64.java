/*
 * Encodes bytes as standard Base64 on a single line without breaks.
 */
package com.tq.google;

/**
 * Base64 编码 of the recharge data posted to the pay server: one line, no wrapping.
 */
public class Base64 {
	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
