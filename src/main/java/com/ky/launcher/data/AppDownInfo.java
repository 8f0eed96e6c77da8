/*
 * Extends the app record with download state: speed, bytes done, file size, error code and a
 * new-or-upgrade flag. It also defines integer codes for download states and error kinds. Both
 * Copy overloads first run the base copy and then set download fields. Which overload runs depends
 * on the argument's static type, not its runtime class.
 */
package com.ky.launcher.data;

public class AppDownInfo extends AppBaseInfo
{
	private static final long serialVersionUID = 1L;
	/**
	 * Download state codes. Info_LocalApps stores DOWN_STOP and DOWN_SUCCESS in its
	 * m_nDownloadStatus.
	 */
	public static final int DOWN_NORMAL = 0;
	public static final int DOWN_PROGRESS = 1;
	public static final int DOWN_SUCCESS = 2;
	public static final int DOWN_STOP = 3;
	public static final int DOWN_ERROR = 4;
	public static final int DOWN_START = 5;
	public static final int DOWN_WAIT = 6;
	public static final int DOWN_ERROR_TYPE_OTHER = 0;
	public static final int DOWN_ERROR_TYPE_MD5 = 1;
	public static final int DOWN_ERROR_TYPE_FULL = 2;
	public static final int DOWN_ERROR_TYPE_NET = 3;
	public static final int DOWN_ERROR_TYPE_URL = 4;
	public long miSpeed = 0;
	public long miDownSize = 0;
	public long miFileSize = 0;
	public int miError = 0;
	public int miAPKType = 0; //标识：0=新安装的程序；1=升级程序	
	
	/**
	 * Also copies speed, downloaded size, file size, error and APK type, which the base copy does
	 * not cover.
	 */
	public void Copy(AppDownInfo aoInfo)
	{
		if(aoInfo != null)
		{
			super.Copy(aoInfo);
			this.mAppDownType = aoInfo.mAppDownType;
			this.miDownSize = aoInfo.miDownSize;
			this.miKYID = aoInfo.miKYID;
			this.miProgress = aoInfo.miProgress;
			this.miSpeed = aoInfo.miSpeed;
			this.mstrDisplayVersion = aoInfo.mstrDisplayVersion;
			this.mstrDownUrl = aoInfo.mstrDownUrl;
			this.mstrIconLocalUrl = aoInfo.mstrIconLocalUrl;
			this.mstrIconUrl = aoInfo.mstrIconUrl;
			this.mstrLocalUrl = aoInfo.mstrLocalUrl;
			this.mstrName = aoInfo.mstrName;
			this.mstrPakageID = aoInfo.mstrPakageID;
			this.mstrVersion = aoInfo.mstrVersion;
			this.miFileSize = aoInfo.miFileSize;
			this.mstrPakageMD5 = aoInfo.mstrPakageMD5;
			this.miError = aoInfo.miError;
			this.miAPKType = aoInfo.miAPKType;
		}
	}
	/**
	 * Chosen when the source is typed as a plain AppBaseInfo. The file size is taken from its
	 * miSize, while speed, downloaded size, error and APK type keep their current values.
	 */
	public void Copy(AppBaseInfo aoInfo)
	{
		if(aoInfo != null)
		{
			super.Copy(aoInfo);
			this.miKYID = aoInfo.miKYID;
			this.mstrDisplayVersion = aoInfo.mstrDisplayVersion;
			this.mstrDownUrl = aoInfo.mstrDownUrl;
			this.mstrIconLocalUrl = aoInfo.mstrIconLocalUrl;
			this.mstrIconUrl = aoInfo.mstrIconUrl;
			this.mstrLocalUrl = aoInfo.mstrLocalUrl;
			this.mstrName = aoInfo.mstrName;
			this.mstrPakageID = aoInfo.mstrPakageID;
			this.mstrVersion = aoInfo.mstrVersion;
			this.mAppDownType = aoInfo.mAppDownType;
			this.miProgress = aoInfo.miProgress;
			this.mstrPakageMD5 = aoInfo.mstrPakageMD5;
			this.miFileSize = aoInfo.miSize;
		}
	}
}
