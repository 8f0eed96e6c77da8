/*
 * A local app entry whose equality and hash use only miKYID, so a hash set keeps one entry per
 * app.
 */
package com.ky.launcher.data;

public class AppUpdateInfo extends AppLocalInfo
{
	private static final long serialVersionUID = 1L;

	// 同一应用(KYID相同)只算一项
	@Override
	public boolean equals(Object o)
	{
		return o instanceof AppUpdateInfo && ((AppUpdateInfo) o).miKYID == miKYID;
	}

	@Override
	public int hashCode()
	{
		return miKYID;
	}
}
