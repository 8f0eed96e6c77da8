/*
 * A settings screen with three on/off switches for reminders: a new desktop version, an app
 * finishing its install, and app updates. initLogic reads each saved value from ConfigManager,
 * defaulting to on, and paints its button with the on or off drawable. A click on a switch button
 * or on the row around it goes to one toggle method. That method inverts the in-memory state,
 * repaints the button and writes the new value back under the same key.
 */
package com.ky.launcher.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ky.launcher.BaseActivity;
import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.R;

public class PushActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * These hold the values as loaded in initLogic; clicks never update them.
	 */
	private boolean isRemindAppInstalled;
	private boolean isRemindDesktopNewVersion;
	private boolean isAppUpdate;
	private ImageButton ib_activity_push_setting_remind_newdesktop_version;
	private ImageButton ib_activity_push_setting_remind_app_installed;
	private RelativeLayout rl_activity_push_setting_back;
	private RelativeLayout rl_activity_push_app_install_compelete_remind;
	private RelativeLayout rl_activity_push_find_new_version_remind;
	private RelativeLayout rl_activity_push_setting_remind_app_update;
	private ImageButton ib_activity_push_setting_remind_app_update;
	/**
	 * These are the current switch states, which each toggle inverts and saves.
	 */
	private boolean isRemindDesktopNewVersionChecked;
	private boolean isRemindAppInstalledChecked;
	private boolean isAppUpdateChecked;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_setting);
		
		initView();
		// initLogic must run after initView, because it paints buttons that initView looked up and
		// reads config only after initView has called ConfigManager init.
		initLogic();
		
	}
	private void initLogic() {
		// The cast expects the stored value to be a Boolean; a missing key yields the default
		// true, so a fresh install shows the switch as on.
		isRemindDesktopNewVersion = (Boolean) ConfigManager.Instance().getValueFromConfigFile("isRemindDesktopNewVersion", true);
		if(isRemindDesktopNewVersion) {
			ib_activity_push_setting_remind_newdesktop_version.setBackgroundResource(R.drawable.setting_on);
			isRemindDesktopNewVersionChecked = true;
		}else {
			ib_activity_push_setting_remind_newdesktop_version.setBackgroundResource(R.drawable.setting_off);
			isRemindDesktopNewVersionChecked = false;
		}
		isRemindAppInstalled = (Boolean) ConfigManager.Instance().getValueFromConfigFile("isRemindAppInstalled", true);
		if(isRemindAppInstalled) {
			ib_activity_push_setting_remind_app_installed.setBackgroundResource(R.drawable.setting_on);
			isRemindAppInstalledChecked = true;
		}else {
			ib_activity_push_setting_remind_app_installed.setBackgroundResource(R.drawable.setting_off);
			isRemindAppInstalled = false;
		}
		
		isAppUpdate = (Boolean) ConfigManager.Instance().getValueFromConfigFile("isAppUpdate", true);
		if(isAppUpdate) {
			ib_activity_push_setting_remind_app_update.setBackgroundResource(R.drawable.setting_on);
			isAppUpdateChecked = true;
		}else {
			ib_activity_push_setting_remind_app_update.setBackgroundResource(R.drawable.setting_off);
			isAppUpdateChecked = false;
		}
	}
	private void initView() {
		ib_activity_push_setting_remind_newdesktop_version = (ImageButton) findViewById(R.id.ib_activity_push_setting_remind_newdesktop_version);
		ib_activity_push_setting_remind_app_installed = (ImageButton) findViewById(R.id.ib_activity_push_setting_remind_app_installed);
		ib_activity_push_setting_remind_app_update = (ImageButton) findViewById(R.id.ib_activity_push_setting_remind_app_update);
		rl_activity_push_setting_back = (RelativeLayout) findViewById(R.id.rl_activity_push_setting_back);
		// Both the small button and its whole row listen for clicks, so a tap anywhere on the row
		// toggles the setting.
		ib_activity_push_setting_remind_newdesktop_version.setOnClickListener(this);
		ib_activity_push_setting_remind_app_installed.setOnClickListener(this);
		ib_activity_push_setting_remind_app_update.setOnClickListener(this);
		rl_activity_push_setting_back.setOnClickListener(this);
		
		
		
		rl_activity_push_app_install_compelete_remind = (RelativeLayout) findViewById(R.id.rl_activity_push_app_install_compelete_remind);
		rl_activity_push_find_new_version_remind = (RelativeLayout) findViewById(R.id.rl_activity_push_find_new_version_remind);
		rl_activity_push_setting_remind_app_update = (RelativeLayout) findViewById(R.id.rl_activity_push_setting_remind_app_update);
		rl_activity_push_app_install_compelete_remind.setOnClickListener(this);
		rl_activity_push_find_new_version_remind.setOnClickListener(this);
		rl_activity_push_setting_remind_app_update.setOnClickListener(this);
		
		// This init has to come before any getValueFromConfigFile call in initLogic.
		ConfigManager.Instance().init(this);
	}

	@Override
	public void onClick(View v) {
		// Each setting maps two ids, its button and its row, to the same toggle handler.
		switch(v.getId()) {
		case R.id.rl_activity_push_setting_back:
			finish();
			break;
		case R.id.ib_activity_push_setting_remind_newdesktop_version:
			onClickRemindNewDesktopVersion();
			break;
		case R.id.rl_activity_push_find_new_version_remind:
			onClickRemindNewDesktopVersion();
			break;
		case R.id.ib_activity_push_setting_remind_app_installed:
			onClickRemindAppInstalled();
			break;
		case R.id.rl_activity_push_app_install_compelete_remind:
			onClickRemindAppInstalled();
			break;
		case R.id.rl_activity_push_setting_remind_app_update:
			onClickRemindAppUpdate();
			break;
		case R.id.ib_activity_push_setting_remind_app_update:
			onClickRemindAppUpdate();
			break;
		}
	}
	private void onClickRemindAppUpdate() {
		// For example, a switch that is on turns off, shows setting_off and saves isAppUpdate as
		// false; the next click reverses all three.
		if(isAppUpdateChecked) {
			isAppUpdateChecked = false;
			ib_activity_push_setting_remind_app_update.setBackgroundResource(R.drawable.setting_off);
		}else {
			isAppUpdateChecked = true;
			ib_activity_push_setting_remind_app_update.setBackgroundResource(R.drawable.setting_on);
		}
		ConfigManager.Instance().setValue("isAppUpdate", isAppUpdateChecked);
		
	}
	/**
	 * This follows the same toggle pattern as app update, saved under isRemindAppInstalled.
	 */
	private void onClickRemindAppInstalled() {	
		if(isRemindAppInstalledChecked) {
			isRemindAppInstalledChecked = false;
			ib_activity_push_setting_remind_app_installed.setBackgroundResource(R.drawable.setting_off);
		}else {
			isRemindAppInstalledChecked = true;
			ib_activity_push_setting_remind_app_installed.setBackgroundResource(R.drawable.setting_on);
		}
		ConfigManager.Instance().setValue("isRemindAppInstalled", isRemindAppInstalledChecked);
		
	}
	/**
	 * This follows the same toggle pattern, saved under isRemindDesktopNewVersion.
	 */
	private void onClickRemindNewDesktopVersion() {
		if(isRemindDesktopNewVersionChecked) {
			isRemindDesktopNewVersionChecked = false;
			ib_activity_push_setting_remind_newdesktop_version.setBackgroundResource(R.drawable.setting_off);
		}else {
			isRemindDesktopNewVersionChecked = true;
			ib_activity_push_setting_remind_newdesktop_version.setBackgroundResource(R.drawable.setting_on);
		}
		ConfigManager.Instance().setValue("isRemindDesktopNewVersion", isRemindDesktopNewVersionChecked);
	}
}
