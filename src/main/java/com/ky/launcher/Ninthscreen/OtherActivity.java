/*
 * Activity that only shows the R.layout.other layout and adds nothing beyond BaseActivity.
 */
package com.ky.launcher.Ninthscreen;

import android.os.Bundle;

import com.ky.launcher.BaseActivity;
import com.ky.launcher.R;

public class OtherActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other);
	}
}
