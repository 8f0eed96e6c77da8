/*
 * File and storage helpers: existence check, file name from a URL, and free space in whole
 * megabytes.
 */
package com.ky.launcher.common;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class FileUtil {

	public static boolean IsFileExist(String path) {
		// A null path reports false.
		return path != null && new File(path).exists();
	}

	// 取url最后一段作为文件名,去掉参数
	public static String GetFileNameByUrl(String url) {
		// With no '/' the whole string is kept, e.g. "a/b/app.apk?v=2" gives "app.apk".
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		return query >= 0 ? name.substring(0, query) : name;
	}

	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// 可用空间,单位MB
	public static long getAvailableExternalMemorySize() {
		return getAvailableSize(Environment.getExternalStorageDirectory());
	}

	public static long getAvailableInternalMemorySize() {
		return getAvailableSize(Environment.getDataDirectory());
	}

	private static long getAvailableSize(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		// Whole MB, truncated, e.g. 1.5 MB reports 1.
		return stat.getAvailableBytes() / (1024 * 1024);
	}
}
