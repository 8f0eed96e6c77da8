/*
 * Holds a request type and a callback; Copy takes both from another job unless that job is null.
 */
package com.ky.launcher.DSManager;

public class DSGetMarketClassJob
{
	public IDSCallBack mCallBack;
	public IDSManager.DS_TYPE miType;
	
	public void Copy(DSGetMarketClassJob aoJob)
	{
		if(aoJob != null)
		{
			miType = aoJob.miType;
			mCallBack = aoJob.mCallBack;
		}
	}
}
