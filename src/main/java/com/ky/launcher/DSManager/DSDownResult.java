/*
 * DSResult subclass describing one download: names, local paths, package id, a list of integer
 * class ids, progress, id, error, download type, speed, and an APK type that starts at 0.
 */
package com.ky.launcher.DSManager;

import java.util.ArrayList;

public class DSDownResult extends DSResult{

	public String mstrName;
	public String mstrLocalPath;
	public String mstrPakageID;
	public String mstrIconLocal;
	public ArrayList<Integer> mstrClassIDs = new ArrayList<Integer>();
	public int miProgress;
	public int miKyid;
	public int miError;
	public int miDownType;
	public int miSpeed;
	public int miAPKType = 0;
	
}
