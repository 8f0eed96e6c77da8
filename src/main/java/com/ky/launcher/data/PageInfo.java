/*
 * One page of navigation entries, with its id, the total page count and the entry count.
 */
package com.ky.launcher.data;

import java.util.ArrayList;

public class PageInfo
{
	public int miPageID;
	public int miTotlePageCount;
	public int miNaviCount;
	public ArrayList<NaviInfo> mNamviList = new ArrayList<NaviInfo>();
}
