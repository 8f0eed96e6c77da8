/*
 * Package-private parameters for an operation on recent-app records. Copy takes the scalar and
 * string fields from another job. It then appends a new AppRecentInfo copy of each entry in that
 * job's list to this job's list, so the two jobs share no entries, and entries already present
 * here are kept.
 */
package com.ky.launcher.DSManager;

import com.ky.launcher.data.AppRecentInfo;

import java.util.ArrayList;

public class DSRecentDBJob
{
	int miType;
	String mstrPakageID;
	String mstrName;
	String mstrClassName;
	int miFrom;
	int miTo;
	int miTotle;
	int miDeletePos;
	ArrayList<AppRecentInfo> moList = new ArrayList<AppRecentInfo>();

	public void Copy(DSRecentDBJob aoJob)
	{
		if(aoJob != null)
		{
			miType = aoJob.miType;
			mstrPakageID = aoJob.mstrPakageID;
			mstrName = aoJob.mstrName;
			miFrom = aoJob.miFrom;
			miTo = aoJob.miTo;
			miTotle = aoJob.miTotle;
			miDeletePos = aoJob.miDeletePos;
			mstrClassName = aoJob.mstrClassName;
			for (int i = 0; i < aoJob.moList.size(); i ++)
			{
				AppRecentInfo loInfo = new AppRecentInfo();
				loInfo.Copy(aoJob.moList.get(i));
				moList.add(loInfo);
			}
		}
	}
}
