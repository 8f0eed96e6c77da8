/*
 * Result record for a paged list of AppBaseInfo entries, with counts, a class id, begin and end
 * positions, a total, and a version string that starts as "0".
 */
package com.ky.launcher.DSManager;

import com.ky.launcher.data.AppBaseInfo;

import java.util.ArrayList;

public class AppListResult extends DSResult {
	public int miAppCount = 0;
	public int miClassID = 0;
	public int miBegin = 0;
	public int miEnd = 0;
	public int miTotalCount = 0;
	public ArrayList<AppBaseInfo> mAppList = new ArrayList<AppBaseInfo>();
	public String mstrVer = "0";
}
