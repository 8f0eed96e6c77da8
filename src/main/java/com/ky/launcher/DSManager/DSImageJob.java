/*
 * Parameters for an image download request: a source URL, a local path, a type, a return code and
 * a callback. Copy takes all five fields from another job and ignores null.
 */
package com.ky.launcher.DSManager;

public class DSImageJob
{
	public int miRet;
	public IDSManager.DS_TYPE miType;
	public String mstrDownUrl;
	public String mstrLocalUrl;
	public IDSCallBack mpCallback;
	
	public void Copy(DSImageJob aoJob)
	{
		if(aoJob!=null)
		{
			miRet = aoJob.miRet;
			miType = aoJob.miType;
			mpCallback = aoJob.mpCallback;
			mstrDownUrl = aoJob.mstrDownUrl;
			mstrLocalUrl = aoJob.mstrLocalUrl;
		}
	}
}
