/*
 * Holds the serializable description of one app (ids, names, download and icon URLs, versions,
 * category ids, size, install flag, release time) and copies it field by field from another
 * instance. The download, local and update records extend it and layer their own Copy overloads on
 * top of this one.
 */
package com.ky.launcher.data;

import java.io.Serializable;
import java.util.ArrayList;

public class AppBaseInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int miKYID = 0;
	public String mstrPakageID = "";
	public String mstrName = "";
	public String mstrDownUrl = "";
	public String mstrLocalUrl = "";
	public String mstrIconUrl = "";
	public String mstrIconLocalUrl = "";
	public String mstrVersion = ""; //程序版本(用于升级)
	public String mstrDisplayVersion = ""; //显示程序版本
	public ArrayList<Integer> mstrClassIDs = new ArrayList<Integer>();
	public String mstrNewVersion = "";
	public String mstrNewDisplayVersion = "";
	public String mstrIntro = "";
	public String mstrDetailInfoUrl = "";
	public int miSize = 0;
	public String mstrDeveloper = "";
	public String mstrLanguage = "";
	public int miProgress = 0;
	public int mAppDownType = 0;
	public String mstrPakageMD5 = "";
	public boolean mbInstalled = false; //本地安装标识
	public int miReleaseTime = 0; //上线时间
	
	/**
	 * Copies every field from aoInfo. A null aoInfo leaves this object unchanged. Strings are
	 * shared by reference, while category ids are added to this object's own list.
	 */
	public void Copy(AppBaseInfo aoInfo)
	{
		if(aoInfo != null)
		{
			this.miKYID = aoInfo.miKYID;
			this.mstrPakageID = aoInfo.mstrPakageID;
			this.mstrName = aoInfo.mstrName;
			this.mstrDownUrl = aoInfo.mstrDownUrl;
			this.mstrLocalUrl = aoInfo.mstrLocalUrl;
			this.mstrIconUrl = aoInfo.mstrIconUrl;
			this.mstrIconLocalUrl = aoInfo.mstrIconLocalUrl;
			// Category ids are taken only while this list is still empty, so an existing list is
			// kept. With this=[3] and aoInfo=[5,6] the result stays [3], while an empty list
			// becomes [5,6]. Null entries are skipped.
			if(aoInfo.mstrClassIDs.size() > 0  && this.mstrClassIDs.size() <= 0)
			{
				for(int i = 0; i < aoInfo.mstrClassIDs.size(); i++ )
				{
					if(aoInfo.mstrClassIDs.get(i) != null)
					{
						int liId = aoInfo.mstrClassIDs.get(i).intValue();
						this.mstrClassIDs.add(liId);
					}
				}
			}
			this.mstrVersion = aoInfo.mstrVersion;
			this.mstrDisplayVersion = aoInfo.mstrDisplayVersion;
			this.mstrNewVersion = aoInfo.mstrNewVersion;
			this.mstrDetailInfoUrl = aoInfo.mstrDetailInfoUrl;
			this.mstrIntro = aoInfo.mstrIntro;
			this.miSize = aoInfo.miSize;
			this.mstrDeveloper = aoInfo.mstrDeveloper;
			this.mstrLanguage = aoInfo.mstrLanguage;
			this.miProgress = aoInfo.miProgress;
			this.mAppDownType = aoInfo.mAppDownType;
			this.mstrPakageMD5 = aoInfo.mstrPakageMD5;
			this.mbInstalled = aoInfo.mbInstalled;
			this.miReleaseTime = aoInfo.miReleaseTime;
			this.mstrNewDisplayVersion = aoInfo.mstrNewDisplayVersion;
		}
	}
	
}
