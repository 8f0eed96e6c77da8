/*
 * Static helpers that report the platform API level and collect the names of permissions that
 * installed packages declare.
 */
package com.ky.launcher.ConfigManager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

public class SysInfo {
	
	/**
	 * 获取设备的sdk_version
	 * android.os.Build.VERSION
	 */
	public static int getSdkVersion(){
		return android.os.Build.VERSION.SDK_INT;
	}
	
	/**
	 * @description 获取设备上所有已安装应用声明的权限字符串列表
	 */
	public static ArrayList<String> getAllPermissions(Context context) {
		ArrayList<String> pNames = new ArrayList<String>();
		// The GET_PERMISSIONS flag is what fills each package's permissions array; without it
		// every entry would be skipped.
		List<PackageInfo> packinfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
		for (PackageInfo packinfo : packinfos) {
			// Packages that declare no permissions have a null array and add nothing.
			if (packinfo.permissions == null) {
				continue;
			}
			for (PermissionInfo permissionInfo : packinfo.permissions) {
				// Names are appended in package order with no de-duplication, so the list can
				// repeat entries.
				pNames.add(permissionInfo.name);
			}
		}
		return pNames;
	}

}
