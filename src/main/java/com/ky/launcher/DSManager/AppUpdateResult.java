/*
 * DSResult subclass that carries a list of AppUpdateInfo entries, which starts empty.
 */
package com.ky.launcher.DSManager;

import com.ky.launcher.data.AppUpdateInfo;

import java.util.ArrayList;

public class AppUpdateResult  extends DSResult{
	public ArrayList<AppUpdateInfo> moAppUpdateList = new ArrayList<AppUpdateInfo>();
}
