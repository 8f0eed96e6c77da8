/*
 * Holds an update check's outcome and download state: the update flag, log text, download URL,
 * local file, version fields, MD5, and the in-progress and finished flags.
 */
package com.ky.launcher.DSManager;

public class QSUpdateResult extends DSResult
{
	public int miPF;
	public boolean mbHasUpdate = false;
	public String mstrLog;
	public String mstrDownUrl;
	public String mstrLocalFile;
	public int miVerType;
	public boolean mbDownFinish = false;
	public boolean mbIsDowning = false;
	public String mstrVer;
	public String mstrMD5;
	public String mstrDisver;

	/**
	 * Overwrites each field declared here, plus the inherited miRet, miNetError and miType, with
	 * aoInfo's values; strings are shared by reference, and a null aoInfo throws
	 * NullPointerException.
	 */
	public void Copy(QSUpdateResult aoInfo)
	{
		this.miPF = aoInfo.miPF;
		this.mbHasUpdate = aoInfo.mbHasUpdate; 
		this.mbHasUpdate = aoInfo.mbHasUpdate;
		this.mstrLog = aoInfo.mstrLog;
		this.mstrDownUrl = aoInfo.mstrDownUrl;
		this.mstrLocalFile = aoInfo.mstrLocalFile;
		this.miVerType = aoInfo.miVerType;
		this.mbDownFinish = aoInfo.mbDownFinish;
		this.mbIsDowning = aoInfo.mbIsDowning;
		this.mstrVer = aoInfo.mstrVer;
		this.mstrMD5 = aoInfo.mstrMD5; 
		this.miRet = aoInfo.miRet;
		this.miNetError = aoInfo.miNetError;
		this.miType = aoInfo.miType;
		this.mstrDisver = aoInfo.mstrDisver;
	}

}
