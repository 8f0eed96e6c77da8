/*
 * Result carrying a list of app base infos, created empty so callers can append directly.
 */
package com.ky.launcher.DSManager;

import com.ky.launcher.data.AppBaseInfo;

import java.util.ArrayList;

public class LocalInClassResult extends DSResult {
	public ArrayList<AppBaseInfo> moAppInfoList;
	public LocalInClassResult(){
		moAppInfoList=new ArrayList<AppBaseInfo>();
	}
}
