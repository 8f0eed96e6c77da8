/*
 * General request record with a URL, parameters given both as one string and as parallel name and
 * value arrays, a result, a callback and a catch string. Copy assigns every field from another
 * job, so the arrays and the result object are shared rather than duplicated; null input leaves
 * this job unchanged.
 */
package com.ky.launcher.DSManager;

public class DSJob {
	public int miRet;
	public IDSManager.DS_TYPE miType;
	public String mstrJson;
	public IDSCallBack mpCallback;
	public String mstrUrl;
	public String mstrParam;
	public String []mstrParamName;
	public String []mstrParamValue;
	public DSResult moResult; 
	public String mstrCatch = null;
	
	public void Copy(DSJob aoJob)
	{
		if(aoJob!=null)
		{
			miRet = aoJob.miRet;
			mstrParam = aoJob.mstrParam;
			miType = aoJob.miType;
			mstrJson = aoJob.mstrJson;
			mpCallback = aoJob.mpCallback;
			mstrUrl = aoJob.mstrUrl;
			mstrParamName = aoJob.mstrParamName;
			mstrParamValue = aoJob.mstrParamValue;
			moResult = aoJob.moResult;
			mstrCatch  = aoJob.mstrCatch;
		}
	}
}
