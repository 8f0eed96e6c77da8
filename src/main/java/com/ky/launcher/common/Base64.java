/*
 * Wraps java.util.Base64: decode uses the MIME decoder, which skips line breaks and non-alphabet
 * characters, and encode produces one unbroken line.
 */
package com.ky.launcher.common;

public class Base64 {

	public static byte[] decode(String src) {
		return java.util.Base64.getMimeDecoder().decode(src);
	}

	public static String encode(byte[] src) {
		return java.util.Base64.getEncoder().encodeToString(src);
	}
}
