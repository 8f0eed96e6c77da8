/*
 * Pairs a report type code with a string parameter; Copy ignores null.
 */
package com.ky.launcher.data;

public class DSReportInfo
{
	public int miType;
	public String mstrParam;
	
	public void Copy(DSReportInfo aoInfo)
	{
		if(aoInfo != null)
		{
			this.miType = aoInfo.miType;
			this.mstrParam = aoInfo.mstrParam;
		}
	}
}
