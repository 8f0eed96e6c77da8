/*
 * Plain holder for one local app's package, version, download link, kyid and class ids.
 */
package com.ky.launcher.dbmanager;

import java.util.ArrayList;

public class DBLocalAppInfo
{
	public String mstrPakageID;
	public String mstrNewVersion;
	public String mstrDownUrl;
	public int miKyid;
	public ArrayList<Integer> mstrClassIDs;
}
