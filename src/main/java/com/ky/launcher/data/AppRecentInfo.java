/*
 * A plain record for an app on the first screen or in the recent list: package, position flag,
 * name and activity.
 */
package com.ky.launcher.data;

public class AppRecentInfo
{
	public String mstrPakageID;
	public int miPos; //标识：0=在首界面(用于SettingActivity时，标识该APP是否在首界面)；1=最近使用列表中
	public String mstrName;
	public String mstrActivitiName;
	
	/**
	 * There is no null check here, so aoInfo must not be null.
	 */
	public void Copy(AppRecentInfo aoInfo)
	{
		this.mstrPakageID = aoInfo.mstrPakageID;
		this.miPos = aoInfo.miPos;
		this.mstrName = aoInfo.mstrName;
		this.mstrActivitiName = aoInfo.mstrActivitiName;
	}
}
