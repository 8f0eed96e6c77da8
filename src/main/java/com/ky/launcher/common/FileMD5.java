/*
 * Lazily created singleton that hashes a file's contents with MD5 and returns the digest as
 * lowercase hex.
 */
package com.ky.launcher.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMD5 {

	private static FileMD5 mInstance = null;

	public static synchronized FileMD5 Instance() {
		if (mInstance == null)
			mInstance = new FileMD5();
		return mInstance;
	}

	// 文件内容的md5,小写十六进制
	public String fileMD5(String path) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		byte[] buffer = new byte[8 * 1024];
		int len;
		// A missing file throws before the try, so there is nothing to close; once the stream is
		// open, it is always closed.
		InputStream in = new FileInputStream(path);
		try {
			while ((len = in.read(buffer)) != -1)
				digest.update(buffer, 0, len);
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		// Each of the 16 digest bytes becomes two hex digits, 32 in all; -1 prints as ff and 10 as
		// 0a.
		for (byte b : digest.digest())
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
