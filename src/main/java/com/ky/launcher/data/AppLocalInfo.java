/*
 * Adds an installed app's icon and activity name to the base record.
 */
package com.ky.launcher.data;

import android.graphics.drawable.Drawable;

public class AppLocalInfo extends AppBaseInfo
{
	public Drawable mAppIcon;
	public String mstrActivityName;
	
	/**
	 * aoInfo must not be null: the base copy ignores null, but the next line dereferences it.
	 */
	public void Copy(AppLocalInfo aoInfo)
	{
	    super.Copy(aoInfo);
		this.mstrActivityName = aoInfo.mstrActivityName;
		this.mAppIcon = aoInfo.mAppIcon;
	}
}
