/*
 * Parameters for an app list request: type, begin and end positions, class id, keyword and
 * callback. Copy replaces each field from the given job and shares its callback reference; given
 * null, it leaves this job unchanged.
 */
package com.ky.launcher.DSManager;

public class DSGetAppListJob {
	public IDSManager.DS_TYPE miType;
	public int miBegin;
	public int miEnd;
	public int miClassID;
	public IDSCallBack mCallBack;
	public String mstrKeyWord;
	
	public void Copy(DSGetAppListJob aoJob)
	{
		if(aoJob != null)
		{
			miType = aoJob.miType;
			miBegin = aoJob.miBegin;
			miEnd = aoJob.miEnd;
			miClassID = aoJob.miClassID;
			mstrKeyWord = aoJob.mstrKeyWord;
			mCallBack = aoJob.mCallBack;
		}
	}
}
