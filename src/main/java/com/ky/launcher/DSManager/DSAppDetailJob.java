/*
 * Parameter holder for an app-detail request; Copy takes every field from another job and shares
 * its callback and string references. Given null, Copy leaves this job unchanged.
 */
package com.ky.launcher.DSManager;

/***
 * 获取app详情的参数信息
 */
public class DSAppDetailJob {
	public int miRet;
	public IDSManager.DS_TYPE miType;
	public String mstrJson;
	public IDSCallBack mpCallback;
	public String mstrUrl;
	public int miKYID =0;
	
	public void Copy(DSAppDetailJob aoJob)
	{
		if(aoJob!=null)
		{
			miRet = aoJob.miRet;
			miType = aoJob.miType;
			mstrJson = aoJob.mstrJson;
			mpCallback = aoJob.mpCallback;
			mstrUrl = aoJob.mstrUrl;
			miKYID= aoJob.miKYID;
		}
	}
}
