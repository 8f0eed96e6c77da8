/*
 * Holds one hot-seat slot: launch intent, icon, label, position, package and activity names, and a
 * back flag. The four-argument constructor leaves both names null. The empty constructor clears
 * every field and sets position 0.
 */
package com.ky.launcher.dataThing;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class Info_HotSeat extends Info_Base
{
	public Intent mIntent;
	public Drawable mIcon;
	public CharSequence mLabel;
	public int mPos;
	public boolean isNeedBack;
	public String                 mPackageName   ;
	public String                 mActivityName ; //Pakage Name + Activity Name
	
	public Info_HotSeat(Intent intent, CharSequence loadLabel, Drawable loadIcon, int pos)
	{
		mIntent = intent;
		mLabel = loadLabel;
		mIcon = loadIcon;
		mPos = pos;
		isNeedBack = false;
	}
	
	public Info_HotSeat()
	{
		mActivityName = null;
		mPackageName = null;
		mIntent = null;
		mLabel = null;
		mIcon = null;
		mPos = 0;
		isNeedBack = false;
	}
}
