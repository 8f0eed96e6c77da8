/*
 * View holder keeping one TextView, with an empty no-argument constructor.
 */
package com.ky.launcher.Ninthscreen;

import android.widget.TextView;

class viewHolder1{
	TextView textView;
	public viewHolder1()
	{
		
	}
}
