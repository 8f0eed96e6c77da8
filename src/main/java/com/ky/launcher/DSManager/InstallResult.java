/*
 * Install-event result; the constructor creates mClassIDList empty, so callers can add ids without
 * a null check.
 */
package com.ky.launcher.DSManager;

import java.util.ArrayList;

public class InstallResult extends DSResult {
	public boolean mbSuccess;
	public String mstrPakageID;
	public ArrayList<Integer> mClassIDList;
	
	public boolean mbIsInstall;
	
	public InstallResult() {
		mClassIDList = new ArrayList<Integer>();
	}
}
