/*
 * Drives the launcher's settings screen. It shows three on/off switches that are read from
 * ConfigManager and written back on each click, a badge counting apps with updates, links to other
 * settings screens, and a row that checks for, downloads and installs a new QS package through the
 * DSManager singleton. Between onCreate and onDestroy the activity listens to DSManager for APK
 * download and QS version-check messages, and OnCallBack turns each result into titles, icons and
 * progress views. onStart seeds the check-version row from DSManager's cached QSUpdateResult, and
 * onClick and OnCallBack then read and update that same object.
 */
package com.ky.launcher.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.launcher.BaseActivity;
import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.DSManager.AppUpdateResult;
import com.ky.launcher.DSManager.DSDownResult;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.DSManager.DSResult;
import com.ky.launcher.DSManager.IDSCallBack;
import com.ky.launcher.DSManager.IDSManager;
import com.ky.launcher.DSManager.QSUpdateResult;
import com.ky.launcher.R;
import com.ky.launcher.data.AppDownInfo;
import com.ky.launcher.data.AppUpdateInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements IDSCallBack so DSManager can deliver results to OnCallBack, and View.OnClickListener
 * so every clickable row and switch goes through onClick, which dispatches by view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
		IDSCallBack {

	private static final String TAG = "SettingActivity";
	private RelativeLayout rl_activity_setting_update;
	private RelativeLayout rl_activity_setting_news_remind;
	private RelativeLayout rl_activity_setting_screen_setting;
	private RelativeLayout rl_activity_setting_feed_back;
	private RelativeLayout rl_activity_setting_about;
	private RelativeLayout rl_activity_setting_help;
	private RelativeLayout rl_activity_setting_check_version;
	private ImageButton ib_activity_setting_auto_update;
	private ImageButton ib_activity_setting_arrow_update;

	private TextView tv_back_launcher;
	private TextView tv_activity_setting_current_progress;
	private SettingViewTwo sv_activity_setting_check_version;
	private ProgressBar pb_activity_setting_check_version;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	// 是否自动更新默认为true
	private boolean isAutoUpdate;
	// 检查版本更新按钮是否可点击
	private boolean is_check_version_clickable = true;
	//版本更新界面上更新个数
	private TextView tv_activity_setting_update_count;
	/**
	 * Starts as an empty result. onStart replaces it with the cached result when the network value
	 * is 1, and a DOWN_SUCCESS callback marks it finished.
	 */
	private QSUpdateResult mQSUpdateResultOnCallback = new QSUpdateResult();
	private boolean isCanInstall;

	/**
	 * 更新应用集合中已更新的应用ID和版本号，去掉重复的
	 */
	ArrayList<AppUpdateInfo> save_mo_AppUpdateList = new ArrayList<AppUpdateInfo>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Registers for download progress and QS version-check results. App-update results are not
		// registered here, but setAppUpdCount passes this activity directly to AppUpdateCheck.
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, this);
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_QSVERCHECK, this);
		// initView must run first, because it initialises ConfigManager and looks up every view
		// that initLogic and setAppUpdCount touch.
		initView();
		initLogic();
		setAppUpdCount();
	}

	/** 获得应用更新个数，并显示在页面中 */
	public void setAppUpdCount() {
		// Reads DSManager's current update list. The badge shows the number of distinct entries
		// after getSavedAppUpdList; for example, a list of three where two entries are equal shows
		// 2.
		mo_AppUpdateInfoList = DSManager.Instance().GetAppUpdateList();
		if (mo_AppUpdateInfoList != null && mo_AppUpdateInfoList.size() > 0) {
			getSavedAppUpdList();// 获得需要显示在版本改版中 有新版本的应用
			tv_activity_setting_update_count.setVisibility(View.VISIBLE);
			tv_activity_setting_update_count.setText(""+save_mo_AppUpdateList.size());
		} else {
			// With nothing cached, asks DSManager for a fresh check. The badge stays hidden until
			// OnCallBack receives E_DS_APPVERCHECK with a non-empty list.
			DSManager.Instance().AppUpdateCheck(this);
			tv_activity_setting_update_count.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		setAppUpdCount();
		// Takes DSManager's cached QS update result. onClick later reads this same object, and
		// OnCallBack overwrites it in place through Copy.
		getQSUpdateResultOnCreate = DSManager.Instance().GetQSUpdateResult();
		int miNetErroronCreate = getQSUpdateResultOnCreate.miNetError;
		// A network value of 1 takes the result-driven branch. Any other value shows the plain
		// current-version title and hides both progress indicators.
		if (miNetErroronCreate == 1) { // 有网
			if (getQSUpdateResultOnCreate != null) {
				// From here both QS result fields point to one object, so the mbDownFinish flag
				// set on DOWN_SUCCESS is the one onClick reads.
				mQSUpdateResultOnCallback = getQSUpdateResultOnCreate;
				if (mQSUpdateResultOnCallback.mbHasUpdate == false) { // 没有新版本
					iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
					sv_activity_setting_check_version.setTitle(getResources().getString(R.string.no_need_upd_qs_version));
					pb_circle_setting_activity.setVisibility(View.INVISIBLE);
					
				} else { // 有新版本
					// Checks the flags in order: finished download first, then downloading, then a
					// found version. So a result that is both finished and downloading shows the
					// install title.
					if (getQSUpdateResultOnCreate.mbDownFinish == true) { // 下载完成
						
						sv_activity_setting_check_version.setTitle(getResources().getString(R.string.qs_version_complete_install));
						iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version_new);
						pb_circle_setting_activity.setVisibility(View.INVISIBLE);
					} else if (getQSUpdateResultOnCreate.mbIsDowning == true) { // 正在下载
						iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
						sv_activity_setting_check_version.setTitle(getString(R.string.downloading_qs));
						sv_activity_setting_check_version.setVisibility(View.VISIBLE);
						// While downloading, the progress text and bar stay hidden until an
						// E_DS_APK_DOWN callback shows them again.
						tv_activity_setting_current_progress.setVisibility(View.GONE);
						pb_activity_setting_check_version.setVisibility(View.GONE);
						pb_circle_setting_activity.setVisibility(View.INVISIBLE);
					} else { // 发现新版本
						pb_circle_setting_activity.setVisibility(View.INVISIBLE);
						iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
						sv_activity_setting_check_version.setTitle(getString(R.string.find_new_version,mQSUpdateResultOnCallback.mstrVer));
					}
				}
			}
			
		} else {    //没网
			// The version returned by GetQSVersion is formatted into the check_version_update
			// string.
			sv_activity_setting_check_version.setTitle(getString(R.string.check_version_update,DSManager.Instance().GetQSVersion()));
			pb_activity_setting_check_version.setVisibility(View.GONE);
			pb_circle_setting_activity.setVisibility(View.INVISIBLE);
			iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
		}
	}
	

	@Override
	protected void onDestroy() {
		// Removes both listeners added in onCreate, before the base class tears the activity down.
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, this); // 删除推送监听接口
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_QSVERCHECK, this);
		super.onDestroy();
	}

	// 设置是否需要自动更新标识
	private boolean isAutoUpdateChecked;
	/**
	 * These config-backed values are read in initLogic, and the matching Checked flags track the
	 * current switch state after each click.
	 */
	private boolean isAutoDownload;
	private ImageButton ib_activity_setting_auto_download;
	private RelativeLayout rl_activity_setting_auto_download;
	private boolean isAutoDownloadChecked;
	private boolean isAllowDownload;
	private boolean isAllowDownloadChecked;
	private ImageButton ib_activity_setting_allow_download;
	private RelativeLayout rl_activity_setting_allow_download;
	/** 检查版本更新图标 */
	private ImageView iv_sign_check_version;
	private boolean isSendUpdRequest;
	private ProgressBar pb_circle_setting_activity;
	private int netError;
	/**
	 * Cached QS check result, set in onStart and null before that, which onClick tests before use.
	 */
	private QSUpdateResult getQSUpdateResultOnCreate;

	/**
	 * 初始化逻辑，按配置设置各开关的状态
	 */
	private void initLogic() {
		// Reads each flag from the config with a fallback passed in: true for auto update and auto
		// download, false for data saving, true for the check-version flag.
		isAutoUpdate = (Boolean) ConfigManager.Instance().getValueFromConfigFile("isAutoUpdate", true);
		isAutoDownload = (Boolean) ConfigManager.Instance().getValueFromConfigFile("isAutoDownload", true);
		isAllowDownload = (Boolean) ConfigManager.Instance().getValueFromConfigFile("isAllowDownload", false);
		is_check_version_clickable = (Boolean) ConfigManager.Instance().getValueFromConfigFile("is_check_version_clickable",true);
		// The switch image and its Checked flag are always set together. The click handlers use
		// the flag, not the image, to decide which way to toggle.
		if (isAutoUpdate) {
			ib_activity_setting_auto_update
					.setBackgroundResource(R.drawable.setting_on);
			isAutoUpdateChecked = true;
		} else {
			ib_activity_setting_auto_update
					.setBackgroundResource(R.drawable.setting_off);
			isAutoUpdateChecked = false;
		}

		if (isAutoDownload) {
			ib_activity_setting_auto_download
					.setBackgroundResource(R.drawable.setting_on);
			isAutoDownloadChecked = true;
		} else {
			ib_activity_setting_auto_download
					.setBackgroundResource(R.drawable.setting_off);
			isAutoDownloadChecked = false;
		}
		if (isAllowDownload) {
			ib_activity_setting_allow_download
					.setBackgroundResource(R.drawable.setting_on);
			isAllowDownloadChecked = true;
		} else {
			ib_activity_setting_allow_download
					.setBackgroundResource(R.drawable.setting_off);
			isAllowDownloadChecked = false;
		}
		
		// The row starts with the current-version title, and onStart overwrites it with the cached
		// check result.
		sv_activity_setting_check_version.setTitle(getString(R.string.check_version_update,DSManager.Instance().GetQSVersion()));
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// ConfigManager is initialised before any view lookup because initLogic, called next from
		// onCreate, reads from it.
		ConfigManager.Instance().init(this);
		rl_activity_setting_update = (RelativeLayout) findViewById(R.id.rl_activity_setting_update);
		rl_activity_setting_news_remind = (RelativeLayout) findViewById(R.id.rl_activity_setting_news_remind);
		rl_activity_setting_screen_setting = (RelativeLayout) findViewById(R.id.rl_activity_setting_screen_setting);
		rl_activity_setting_feed_back = (RelativeLayout) findViewById(R.id.rl_activity_setting_feed_back);
		rl_activity_setting_about = (RelativeLayout) findViewById(R.id.rl_activity_setting_about);
		rl_activity_setting_help = (RelativeLayout) findViewById(R.id.rl_activity_setting_help);
		rl_activity_setting_check_version = (RelativeLayout) findViewById(R.id.rl_activity_setting_check_version);

		rl_activity_setting_auto_download = (RelativeLayout) findViewById(R.id.rl_activity_setting_auto_download);
		rl_activity_setting_allow_download = (RelativeLayout) findViewById(R.id.rl_activity_setting_allow_download);

		iv_sign_check_version = (ImageView) findViewById(R.id.iv_sign_check_version);
		// The auto-download and data-saving settings respond to their whole row as well as to
		// their switch, and onClick maps both ids to the same handler.
		rl_activity_setting_auto_download.setOnClickListener(this);
		rl_activity_setting_allow_download.setOnClickListener(this);
		pb_circle_setting_activity = (ProgressBar) findViewById(R.id.pb_circle_setting_activity);

		ib_activity_setting_auto_update = (ImageButton) findViewById(R.id.ib_activity_setting_auto_update); // 快速更新开关
		ib_activity_setting_auto_download = (ImageButton) findViewById(R.id.ib_activity_setting_auto_download);
		ib_activity_setting_allow_download = (ImageButton) findViewById(R.id.ib_activity_setting_allow_download);
		tv_activity_setting_update_count = (TextView) findViewById(R.id.tv_activity_setting_update_count);
		ib_activity_setting_arrow_update = (ImageButton) findViewById(R.id.ib_activity_setting_arrow_update);
		tv_back_launcher = (TextView) findViewById(R.id.tv_back_launcher);
		sv_activity_setting_check_version = (SettingViewTwo) findViewById(R.id.sv_activity_setting_check_version);
		pb_activity_setting_check_version = (ProgressBar) findViewById(R.id.pb_activity_setting_check_version);
		tv_activity_setting_current_progress = (TextView) findViewById(R.id.tv_activity_setting_current_progress);

		tv_back_launcher.setOnClickListener(this);

		ib_activity_setting_auto_update.setOnClickListener(this); // 快速更新开关

		
		rl_activity_setting_update.setOnClickListener(this); // 应用更新
		ib_activity_setting_auto_download.setOnClickListener(this); // 自动下载
		ib_activity_setting_allow_download.setOnClickListener(this); // 省流量
		rl_activity_setting_news_remind.setOnClickListener(this); // 新消息提醒
		rl_activity_setting_screen_setting.setOnClickListener(this); // 桌面设置
		rl_activity_setting_feed_back.setOnClickListener(this); // 意见反馈
		rl_activity_setting_about.setOnClickListener(this); // 关于
		rl_activity_setting_help.setOnClickListener(this); // 帮助
		rl_activity_setting_check_version.setOnClickListener(this); // 检查版本更新

	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. Row and switch ids for the same setting call the same handler, so
		// a tap on either toggles once.
		switch (v.getId()) {
		case R.id.ib_activity_setting_auto_update: // 快速更新开关
			onClickAutoUpdate();
			break;
		case R.id.rl_activity_setting_update: // 应用更新
			startAnyActivity(this, AppUpdateActivity.class);
			break;
		case R.id.rl_activity_setting_auto_download: // 自动下载
			onClickAutoDownload();
			break;
		case R.id.ib_activity_setting_auto_download: // 自动下载
			onClickAutoDownload();
			break;
		case R.id.rl_activity_setting_allow_download: // 省流量
			onClickAllowDownload();
			break;
		case R.id.ib_activity_setting_allow_download: // 省流量
			onClickAllowDownload();
			break;
		case R.id.rl_activity_setting_news_remind: // 新消息提醒
			startAnyActivity(this, PushActivity.class);
			break;
		case R.id.rl_activity_setting_screen_setting: // 桌面设置
			startAnyActivity(this, ScreenSettingActivity.class);
			break;
		case R.id.rl_activity_setting_feed_back: // 意见反馈
			startAnyActivity(this, FeedbackActivity.class);
			break;
		case R.id.rl_activity_setting_about: // 关于
			startAnyActivity(this, AboutActivity.class);
			break;
		case R.id.rl_activity_setting_check_version: // 检查新版本
			
			
			// If no download result has arrived yet, requests a fresh QS self-update check; its
			// answer comes back as E_DS_QSVERCHECK.
			if (mDSDownResult == null ) {
				DSManager.Instance().SelfUpdateCheck(this);
			}
			// Uses the result cached in onStart. A finished download launches the package
			// installer, and an update that is available but not yet downloaded starts DownQS.
			if (getQSUpdateResultOnCreate != null) {
					
				if (getQSUpdateResultOnCreate.mbHasUpdate == true){ // 有新版本
					if(getQSUpdateResultOnCreate.mbDownFinish == true){   //下载完成
						
						// Builds an ACTION_VIEW intent for the local file with the Android package
						// MIME type, which opens the system installer. finish() then closes this
						// screen.
						Intent intent2 = new Intent();
						intent2.setAction(Intent.ACTION_VIEW);
						intent2.addCategory(Intent.CATEGORY_DEFAULT);
						intent2.setDataAndType(
								Uri.fromFile(new File(
										getQSUpdateResultOnCreate.mstrLocalFile)),
								"application/vnd.android.package-archive");
						startActivity(intent2);
						finish();
					}else{ // 发现新版本，开始下载
						
						DSManager.Instance().DownQS();
					}
				}
			}
			// Acts on the last QS download state: STOP and ERROR restart the download through
			// DownQS, and the other states are only logged.
			if (mDSDownResult != null) {
				// miAPKType 1 marks the QS package; downloads of any other type are ignored here.
				if (mDSDownResult.miAPKType == 1) { // QS 安装包
					Log.i(TAG, "下载\tQS" + mDSDownResult.miProgress);
					switch (mDSDownResult.miDownType) {
					case AppDownInfo.DOWN_NORMAL:
						Log.i(TAG, "下載正常");
						break;
					case AppDownInfo.DOWN_PROGRESS:
						Log.i(TAG, "下載進度");
						break;
					case AppDownInfo.DOWN_SUCCESS:
						Log.i(TAG, "下載成功");
						break;
					case AppDownInfo.DOWN_STOP:
						DSManager.Instance().DownQS();
						Log.i(TAG, "下載停止");
						break;
					case AppDownInfo.DOWN_ERROR:
						DSManager.Instance().DownQS();
						break;
					case AppDownInfo.DOWN_WAIT:
						Log.i(TAG, "下載等待");
						break;
					default:
						break;
					}
				}
			}
			
			break;
		case R.id.tv_back_launcher: //返回桌面
			
			// Opens the home screen with ACTION_MAIN and CATEGORY_HOME. This activity is not
			// finished, so it stays in the back stack.
			startSysLauncher();
				

			break;
		default:
			break;
		}
	}
	private void startSysLauncher(){
		Intent sIntent = new Intent();    //回到系统桌面
		sIntent.setAction(Intent.ACTION_MAIN);
		sIntent.addCategory(Intent.CATEGORY_HOME);
		startActivity(sIntent);
	}

	/**
	 * 跳转任意该Activity
	 * 
	 * @param context
	 *            当前Activity
	 * @param cls
	 *            需要转到的Activity
	 */
	private void startAnyActivity(SettingActivity context, Class<?> cls) {
		// An explicit intent with no extras, so each target screen starts with no data passed from
		// here.
		Intent intent = new Intent();
		intent.setClass(context, cls);
		startActivity(intent);
	}

	/**
	 * 省流量逻辑
	 */
	private void onClickAllowDownload() {
			// DSManager is told of the change before the local flag flips. The new value is then
			// saved under isAllowDownload, so the next initLogic restores it.
			DSManager.Instance().DownChange2G();
			// 判断按钮是否开启或关闭
			if (isAllowDownloadChecked) {
				ib_activity_setting_allow_download
						.setBackgroundResource(R.drawable.setting_off);
				isAllowDownloadChecked = false;
			} else {
				ib_activity_setting_allow_download
						.setBackgroundResource(R.drawable.setting_on);
				isAllowDownloadChecked = true;
			}
			ConfigManager.Instance().setValue("isAllowDownload",
					isAllowDownloadChecked); // 重新修改标识
		
	}

	/**
	 * 自动下载逻辑
	 */
	private void onClickAutoDownload() {
		// Same pattern as the data-saving switch: notify DSManager through WifiAutoChange, flip
		// the flag and image, then persist under isAutoDownload.
		DSManager.Instance().WifiAutoChange();
		// 判断按钮是否启用
		if (isAutoDownloadChecked) { // 如果自动下载是被选中的，则变为关闭
			ib_activity_setting_auto_download
					.setBackgroundResource(R.drawable.setting_off);
			isAutoDownloadChecked = false;
		} else { // 如果自动下载是关闭的，则改为开启
			ib_activity_setting_auto_download
					.setBackgroundResource(R.drawable.setting_on);
			isAutoDownloadChecked = true;
		}
		ConfigManager.Instance().setValue("isAutoDownload", isAutoDownloadChecked); // 重新修改标识
	}

	/**
	 * 快速更新开关逻辑
	 */
	private void onClickAutoUpdate() {
		// 判断按钮是否启用
		if (isAutoUpdateChecked) { // 如果自动更新是被选中的，则变为关闭
			// Unlike the other two switches, this one makes no DSManager call; only the image, the
			// flag and the isAutoUpdate config entry change.
			ib_activity_setting_auto_update
					.setBackgroundResource(R.drawable.setting_off);
			isAutoUpdateChecked = false;
		} else { // 如果自动更新是关闭的，则改为开启
			ib_activity_setting_auto_update
					.setBackgroundResource(R.drawable.setting_on);
			isAutoUpdateChecked = true;
		}

		ConfigManager.Instance().setValue("isAutoUpdate", isAutoUpdateChecked); // 重新修改标识
	}

	// 更新集合
	private ArrayList<AppUpdateInfo> mo_AppUpdateInfoList = new ArrayList<AppUpdateInfo>();
	/**
	 * Holds the last report from an E_DS_APK_DOWN callback. It stays null until one arrives, and
	 * onClick uses that null to decide whether to request a self-update check.
	 */
	private DSDownResult mDSDownResult;
	private AppUpdateResult appUpdRes;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge each time the screen comes back to the front, such as after
		// AppUpdateActivity closes.
		setAppUpdCount();
	}
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		Log.d(TAG, "开始执行回调方法");
		// Stores the network value in a field. Any value other than 1 puts the badge and check row
		// into the error state, whatever the message type.
		netError = aoResult.miNetError;
		if(netError != 1){
			Log.d(TAG, "NetError:"+ aoResult.miNetError);
			tv_activity_setting_update_count.setVisibility(View.INVISIBLE);
			sv_activity_setting_check_version.setTitle(getResources().getString(R.string.qs_check_error));
			iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
			pb_circle_setting_activity.setVisibility(View.INVISIBLE);
		
		}else {
		Log.d(TAG, "aiType=" + aiType);
		switch (aiType) {
		case E_DS_APPVERCHECK:
			// The working list is replaced only by a non-empty result; an empty one just hides the
			// badge and keeps the old list.
			appUpdRes = (AppUpdateResult) aoResult;
			if (appUpdRes != null
					&& appUpdRes.moAppUpdateList.size() > 0) {
				mo_AppUpdateInfoList = appUpdRes.moAppUpdateList;
				getSavedAppUpdList(); // 获得需要显示在版本改版中 有新版本的应用
				tv_activity_setting_update_count.setVisibility(View.VISIBLE);
				tv_activity_setting_update_count
						.setText(""+save_mo_AppUpdateList.size());
			} else {
				tv_activity_setting_update_count.setVisibility(View.INVISIBLE);
				Log.d(TAG, "没有可更新的应用" + appUpdRes.moAppUpdateList.size());
			}
			break;
		case E_DS_QSVERCHECK:
			Log.i(TAG, "正在检查版本更新请稍后");
			// The checking title appears first and is then replaced below by the title that
			// matches the copied result.
			sv_activity_setting_check_version.setTitle(getResources().getString(R.string.chencking_qs_version));
			// Copy writes the new result into the object cached from onStart, so onClick sees it
			// without fetching again.
			getQSUpdateResultOnCreate.Copy((QSUpdateResult) aoResult);
			if(netError != 1){
				pb_circle_setting_activity.setVisibility(View.INVISIBLE);
				sv_activity_setting_check_version.setTitle(getResources().getString(R.string.qs_check_error));
				iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
			} else {
			if (getQSUpdateResultOnCreate != null) {
				
				if (getQSUpdateResultOnCreate.mbHasUpdate == false){ // 没有新版本
					
					sv_activity_setting_check_version.setTitle(getResources().getString(R.string.no_need_upd_qs_version));
					pb_circle_setting_activity.setVisibility(View.INVISIBLE);
					iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
				} else { // 有新版本
						
						// Unlike onStart, a finished download found here launches the installer
						// immediately and closes the screen.
						if(getQSUpdateResultOnCreate.mbDownFinish == true){   //下载完成
							sv_activity_setting_check_version.setTitle(getResources().getString(R.string.qs_version_complete_install));
							iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version_new);
							Intent intent2 = new Intent();
							intent2.setAction(Intent.ACTION_VIEW);
							intent2.addCategory(Intent.CATEGORY_DEFAULT);
							intent2.setDataAndType(
									Uri.fromFile(new File(
											getQSUpdateResultOnCreate.mstrLocalFile)),
									"application/vnd.android.package-archive");
							startActivity(intent2);
							finish();
						}
						else if(getQSUpdateResultOnCreate.mbIsDowning == true){
							sv_activity_setting_check_version.setTitle(getString(R.string.downloading_qs));
							iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
						}
						else{
							sv_activity_setting_check_version
							.setTitle(getString(
									R.string.find_new_version,
									getQSUpdateResultOnCreate.mstrVer));
							iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
							pb_circle_setting_activity.setVisibility(View.INVISIBLE);
						}

				}
			}
			}
			
			break;
		case E_DS_APK_DOWN:
			// Kept in mDSDownResult so a later click can restart a stopped or failed download.
			mDSDownResult = (DSDownResult) aoResult;
			if (mDSDownResult != null) {
				if (mDSDownResult.miAPKType == 1) { // QS 安装包
					Log.i(TAG, "下载\tQS" + mDSDownResult.miProgress);
					pb_circle_setting_activity.setVisibility(View.INVISIBLE);
					switch (mDSDownResult.miDownType) {
					// The title row is swapped for the progress text and bar. NORMAL updates only
					// the text, so the bar keeps its previous position.
					case AppDownInfo.DOWN_NORMAL: // 下载正常
						Log.i(TAG, "下載正常");
						sv_activity_setting_check_version.setVisibility(View.GONE);
						tv_activity_setting_current_progress.setVisibility(View.VISIBLE);
						pb_activity_setting_check_version.setVisibility(View.VISIBLE);
						tv_activity_setting_current_progress.setText(getString(
								R.string.current_progress,
								mDSDownResult.miProgress));
						iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
						break;
					case AppDownInfo.DOWN_PROGRESS: // 正在下载
						Log.i(TAG, "下載進度");
						sv_activity_setting_check_version.setVisibility(View.GONE);
						tv_activity_setting_current_progress.setVisibility(View.VISIBLE);
						pb_activity_setting_check_version.setVisibility(View.VISIBLE);
						tv_activity_setting_current_progress.setText(getString(
								R.string.current_progress,
								mDSDownResult.miProgress));
						// miProgress goes to the bar unchanged; for example, a progress of 40 sets
						// the bar to 40 and formats 40 into the current_progress text.
						pb_activity_setting_check_version.setProgress(
								mDSDownResult.miProgress);
						iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
						break;
					case AppDownInfo.DOWN_SUCCESS: // 下载成功
						Log.i(TAG, "下載成功");
						// Brings back the title row and hides the progress views. mbDownFinish is
						// set on mQSUpdateResultOnCallback, the object onClick reads when onStart
						// took the network-1 branch.
						sv_activity_setting_check_version.setVisibility(View.VISIBLE);
						tv_activity_setting_current_progress.setVisibility(View.GONE);
						pb_activity_setting_check_version.setVisibility(View.GONE);
						sv_activity_setting_check_version.setTitle(getResources().getString(R.string.qs_version_complete_install));
						iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version_new);
						rl_activity_setting_check_version.setClickable(true);
						mQSUpdateResultOnCallback.mbDownFinish = true;
						break;
					case AppDownInfo.DOWN_ERROR: // 更新失敗
						Log.i(TAG, "更新失敗");
						sv_activity_setting_check_version.setVisibility(View.VISIBLE);
						tv_activity_setting_current_progress.setVisibility(View.GONE);
						pb_activity_setting_check_version.setVisibility(View.GONE);
						sv_activity_setting_check_version.setTitle("更新失败");
						iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
						break;
					case AppDownInfo.DOWN_WAIT: //下载等待
						Log.i(TAG, "下載等待");
						sv_activity_setting_check_version.setVisibility(View.VISIBLE);
						tv_activity_setting_current_progress.setVisibility(View.GONE);
						pb_activity_setting_check_version.setVisibility(View.GONE);
						sv_activity_setting_check_version.setTitle(getResources().getString(R.string.please_wait));
						iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
						break;
					case AppDownInfo.DOWN_STOP: //下载停止
						Log.i(TAG, "下載停止");
						sv_activity_setting_check_version.setVisibility(View.VISIBLE);
						tv_activity_setting_current_progress.setVisibility(View.GONE);
						pb_activity_setting_check_version.setVisibility(View.GONE);
						sv_activity_setting_check_version.setTitle("下载停止");
						iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
						break;
					case AppDownInfo.DOWN_START: // 下载开始
						
						Log.i(TAG, "下載開始");
						sv_activity_setting_check_version.setVisibility(View.VISIBLE);
						tv_activity_setting_current_progress.setVisibility(View.GONE);
						pb_activity_setting_check_version.setVisibility(View.GONE);
						sv_activity_setting_check_version.setTitle("开始下载，请稍后...");
						iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
						break;
					default:
						break;
					}
				}
			}
			

			break;
		default:
			break;
		}
		}
	}


	/** 获取 需要显示的更新应用列表 */
	public void getSavedAppUpdList() {
		// Rebuilds the list from scratch on every call, so repeated refreshes from onCreate,
		// onStart and onResume never add to the count.
		save_mo_AppUpdateList.clear();
		int size = mo_AppUpdateInfoList.size();
		for (int i = 0; i < size; i++) {

			// ArrayList.contains compares with AppUpdateInfo.equals against the copies already
			// saved. For example, entries A, B, A give two saved items when the two A entries are
			// equal.
			if(!(save_mo_AppUpdateList.contains(mo_AppUpdateInfoList.get(i)))){  //该应用尚未存入
				AppUpdateInfo loInfo = new AppUpdateInfo();
				// Stores a new AppUpdateInfo filled by Copy rather than the list entry itself.
				loInfo.Copy(mo_AppUpdateInfoList.get(i));
				save_mo_AppUpdateList.add(loInfo);
			}
		}

	}
	



}
