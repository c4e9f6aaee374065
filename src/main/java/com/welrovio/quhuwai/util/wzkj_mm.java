/*
 * Hashes a string with MessageDigest's MD5 and formats the 16-byte result as hex text.
 */
package com.welrovio.quhuwai.util;

import java.security.MessageDigest;

/** Password digest sent to the backend. */
public class wzkj_mm {
	/** MD5 of the UTF-8 bytes as 32 lower-case hex digits. */
	public static String MD5(String str) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				// b & 0xff turns the signed byte into 0 to 255, so %02x always prints two digits.
				// For example, -1 prints as "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
