/*
 * Result carrying a page list, created empty, and a page count that is set separately.
 */
package com.ky.launcher.DSManager;

import com.ky.launcher.data.PageInfo;

import java.util.ArrayList;

public class NaviResult extends DSResult {
	public ArrayList<PageInfo> mNaviList;
	public int miPageCount;
	
	public NaviResult() {
		mNaviList = new ArrayList<PageInfo>();
	}
}
