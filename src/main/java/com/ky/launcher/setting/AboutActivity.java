/*
 * Shows the launcher's version, formatted from DSManager into a string resource; the back row
 * closes the screen.
 */
package com.ky.launcher.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ky.launcher.BaseActivity;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.R;

/** 关于: 显示桌面的版本 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.rl_activity_about_setting_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_version)).setText(
				getString(R.string.device_version, DSManager.Instance().GetQSVersion()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.rl_activity_about_setting_back)
			finish();
	}
}
