/*
 * Shows the apps that have updates pending and lets the user download, pause, install or launch
 * each one, alone or all together. onCreate takes the update list from DSManager, or asks
 * DSManager to check when that list is empty, and fillData inflates one row per entry. DSManager
 * reports download progress, installs and check results through OnCallBack, which changes the
 * matching entry in save_mo_AppUpdateList in place and redraws the row at the same index. Rows are
 * added to download_listview_lin in list order, so list index i and child view i must stay
 * aligned. The "all update / all stop" label is worked out from the download states by
 * logicForAllUpdate and read back in onClick.
 */
package com.ky.launcher.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ky.launcher.BaseActivity;
import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.DSManager.AppUpdateResult;
import com.ky.launcher.DSManager.DSDownResult;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.DSManager.DSResult;
import com.ky.launcher.DSManager.IDSCallBack;
import com.ky.launcher.DSManager.IDSManager;
import com.ky.launcher.DSManager.InstallResult;
import com.ky.launcher.Ninthscreen.AppIntroduce;
import com.ky.launcher.Ninthscreen.PregressView;
import com.ky.launcher.R;
import com.ky.launcher.data.AppDownInfo;
import com.ky.launcher.data.AppUpdateInfo;
import com.ky.launcher.dataThing.Info_LocalApps;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registered with DSManager as a callback, so download and install events for every app arrive in
 * OnCallBack until onDestroy removes it.
 */
public class AppUpdateActivity extends BaseActivity implements
		IDSCallBack {
	private static final String TAG = "AppUpdate";
	private TextView tv_app_name_item_appupdate;
	private CustomTextView tv_app_version_item_appupdate;
	private TextView tv_app_update_count;
	private TextView tv_tishi_app_update;
	private ArrayList<HashMap<Integer, AppUpdateInfo>> mAppUpdateInfoList = new ArrayList<HashMap<Integer, AppUpdateInfo>>();
	private ArrayList<Integer> intKyId = new ArrayList<Integer>();
	private HashMap<Integer, AppUpdateInfo> mMapAppUpdateInfo;
	private AppUpdateInfo appUpdateInfo;
	private Handler handler;
	private Message msg;
	private String text;
	private boolean isFirstClick;
	private boolean isLoading;
	private boolean isUpdateClicked;
	private AppUpdateResult appUpdateResult;

	DSDownResult appUpdDownRes;
	private AppUpdateResult appUpdRes;
	private InstallResult installResult;
	private String mstrAllUpdate;
	private String msrtAllStop;
	private ImageView iv_down;
	private PregressView pro_install_view;
	private CustomProgressView mypro_install_view;
	private int kyId;
	private LinearLayout download_listview_lin;
	private RelativeLayout rl_activity_app_update_setting_back;
	private TextView tv_all_update;
	private FrameLayout fl_lv_update;
	public AppUpdateActivity() {

	}

	/**
	 * Holds the list exactly as DSManager returns it; the screen never draws from it directly.
	 */
	ArrayList<AppUpdateInfo> mo_AppUpdateList = new ArrayList<AppUpdateInfo>();
	/**
	 * Holds the copies that the rows display and that callbacks change; index i matches child view
	 * i of download_listview_lin.
	 */
	ArrayList<AppUpdateInfo> save_mo_AppUpdateList = new ArrayList<AppUpdateInfo>();
	ArrayList<AppUpdateInfo> allDownloadingapps = new ArrayList<AppUpdateInfo>();

	/**
	 * Download ids sent to StopAllDown; ids are only ever added, so each call gets every id
	 * gathered so far.
	 */
	ArrayList<Integer> mo_aStopList = new ArrayList<Integer>();
	
	private boolean isAllUpdating = false;
	private int count = 0;
	private boolean isAllUpdate = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mstrAllUpdate = getResources().getString(R.string.all_update);
		msrtAllStop = getResources().getString(R.string.all_stop);
		ConfigManager.Instance().init(this);
		// Listeners are added before any list is loaded, so download and install events raised
		// while the rows are being built still reach OnCallBack.
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, this);
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APPINSTALL, this);

		setContentView(R.layout.app_update);
		download_listview_lin = (LinearLayout) findViewById(R.id.download_listview_lin);
		tv_app_update_count = (TextView) findViewById(R.id.tv_app_update_count);
		tv_tishi_app_update = (TextView) findViewById(R.id.tv_tishi_app_update);
		rl_activity_app_update_setting_back = (RelativeLayout) findViewById(R.id.rl_activity_app_update_setting_back);
		tv_all_update = (TextView) findViewById(R.id.tv_all_uodate);

		tv_all_update.setOnClickListener(this);
		rl_activity_app_update_setting_back.setOnClickListener(this);
		// If the manager already has a list, rows are built at once; otherwise a check is started
		// and the rows are built later in OnCallBack under E_DS_APPVERCHECK.
		mo_AppUpdateList = DSManager.Instance().GetAppUpdateList();
		if (mo_AppUpdateList != null && mo_AppUpdateList.size() > 0) {
			save_mo_AppUpdateList.clear();
			int size = mo_AppUpdateList.size();
			for (int i = 0; i < size; i++) {
				// Duplicates are skipped only as far as AppUpdateInfo's equals recognises them;
				// each kept entry is a new object filled by Copy.
				if (!save_mo_AppUpdateList.contains(mo_AppUpdateList.get(i))) {
					AppUpdateInfo loInfo = new AppUpdateInfo();
					loInfo.Copy(mo_AppUpdateList.get(i));
					save_mo_AppUpdateList.add(loInfo);
				}
			}
			// 加载要更新的应用
			tv_app_update_count.setVisibility(View.VISIBLE);
			tv_app_update_count.setText(getResources().getString(
					R.string.update_local_app_count,
					save_mo_AppUpdateList.size()));

			// Both the count text and the rows come from save_mo_AppUpdateList, so the count
			// matches the number of rows.
			fillData();
		} else {
			// The result comes back through this activity's OnCallBack, which then hides the hint
			// and builds the rows.
			DSManager.Instance().AppUpdateCheck(AppUpdateActivity.this);
			tv_app_update_count.setVisibility(View.INVISIBLE);
			tv_tishi_app_update.setVisibility(View.VISIBLE);
			tv_tishi_app_update.setText(getResources().getString(
					R.string.tv_no_app_update));
			tv_all_update.setVisibility(View.INVISIBLE);
		}
		Log.i(TAG, "oncreate");
	}

	/**
	 * Appends one inflated row per entry in save_mo_AppUpdateList and sets its icon, name and
	 * state text from mAppDownType. Callers must clear download_listview_lin first, or the old
	 * rows stay ahead of the new ones and break the index match that updateView relies on.
	 */
	private void fillData() {
		// Sets the "all" label from the current states before any row exists.
		logicForAllUpdate();
		// Each listener captures its own entry; OnCallBack changes that same object in place, so a
		// later click sees the latest progress, state and local path.
		for (final AppUpdateInfo appUpdateInfo : save_mo_AppUpdateList) {
			View child = getLayoutInflater().inflate(
					R.layout.lv_item_app_update, null);
			download_listview_lin.addView(child);
			// 获取appitem的icon控件
			ImageView iv_item_appicon = (ImageView) child
					.findViewById(R.id.iv_item_appicon);
			// 获取appitem的title控件
			tv_app_name_item_appupdate = (TextView) child
					.findViewById(R.id.tv_app_name_item_appupdate);
			// 获取appitem的版本信息控件
			tv_app_version_item_appupdate = (CustomTextView) child
					.findViewById(R.id.tv_app_version_item_appupdate);
			iv_down = (ImageView) child.findViewById(R.id.iv_down);
			// 获取自定义视图的实例
			mypro_install_view = (CustomProgressView) child
					.findViewById(R.id.mypro_install_view);
			Drawable drawIcon;
			// Entries without an icon fall back to the launcher icon; the row click and updateView
			// use the same fallback.
			if (appUpdateInfo.mAppIcon == null) {
				drawIcon = getResources().getDrawable(R.drawable.ic_launcher);
			} else {
				drawIcon = appUpdateInfo.mAppIcon;
			}
			// 绑定appitem的icon数据
			iv_item_appicon.setImageDrawable(drawIcon);
			Log.i(TAG, "mstrLocalUrl==" + appUpdateInfo.mstrLocalUrl.toString()
					+ "mstrDetailInfoUrl==" + appUpdateInfo.mstrDetailInfoUrl);
			// 绑定appitem的名称数据
			tv_app_name_item_appupdate.setText(appUpdateInfo.mstrName.trim());
			// 绑定appitem的版本数据
			tv_app_version_item_appupdate.setText("最新版本："
					+ appUpdateInfo.mstrNewDisplayVersion);
			// DOWN_NORMAL and any other value match no case, so the row keeps the layout's initial
			// look and the "latest version" text set above.
			switch (appUpdateInfo.mAppDownType) {
			case AppDownInfo.DOWN_PROGRESS: {
				mypro_install_view.setIsStart(true);
				mypro_install_view.SetWaitState(false);
				mypro_install_view.SetIsStop(false);
				mypro_install_view.SetCurrentPregress(appUpdateInfo.miProgress);
				tv_app_version_item_appupdate.setText("正在下载"
						+ appUpdateInfo.miProgress + "%");
			}
				break;
			case AppDownInfo.DOWN_SUCCESS: {
				mypro_install_view.setSuccessDownLoad(true);
				tv_app_version_item_appupdate.setText("最新版本："
						+ appUpdateInfo.mstrNewDisplayVersion);
			}
				break;
			case AppDownInfo.DOWN_STOP: {
				mypro_install_view.setIsStart(true);
				mypro_install_view.SetIsStop(true);
				mypro_install_view.SetCurrentPregress(appUpdateInfo.miProgress);
				tv_app_version_item_appupdate.setText(getResources().getString(
						R.string.app_update_state_stop));
			}
				break;
			case AppDownInfo.DOWN_ERROR: {
				mypro_install_view.setIsStart(true);
				mypro_install_view.setIsDownError(true);
				tv_app_version_item_appupdate.setText(getResources().getString(
						R.string.app_down_error));
			}
				break;
			case AppDownInfo.DOWN_START: {
				mypro_install_view.setIsStart(true);
				tv_app_version_item_appupdate.setText(getResources().getString(
						R.string.app_update_state_start));
			}
				break;
			case AppDownInfo.DOWN_WAIT: {
				mypro_install_view.setIsStart(true);
				mypro_install_view.SetWaitState(true);
				tv_app_version_item_appupdate.setText(getResources().getString(
						R.string.app_update_state_wait));
			}
				break;
			default:
				break;
			}

			// Opens AppIntroduce with the entry's details packed into the bundle under fixed keys,
			// plus the icon as a bitmap.
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle theBundle = new Bundle();
					theBundle.putInt("AppID", appUpdateInfo.miKYID);
					theBundle.putInt("CurrentState", appUpdateInfo.mAppDownType);
					theBundle
							.putInt("CurrentPregress", appUpdateInfo.miProgress);
					theBundle.putBoolean("CurrentInstallState",
							appUpdateInfo.mbInstalled);
					theBundle.putInt("ItemID", 0);
					theBundle.putString("IconLocalPath",
							appUpdateInfo.mstrIconLocalUrl);
					theBundle.putString("AppDetailUrl",
							appUpdateInfo.mstrDetailInfoUrl);
					theBundle.putString("AppTitle", appUpdateInfo.mstrName);
					theBundle.putString("AppLocalPath",
							appUpdateInfo.mstrLocalUrl);
					theBundle.putString("PackageID", appUpdateInfo.mstrPakageID);
					theBundle.putString("AppVersion",
							appUpdateInfo.mstrNewVersion);
					theBundle.putString("PopAppVersion",
							appUpdateInfo.mstrNewDisplayVersion);
					theBundle.putString("PopAppSize",
							GetStringAppSize(appUpdateInfo.miSize));
					theBundle.putString("PopAppCategory", null);
					theBundle.putString("PopAppLanguage",
							appUpdateInfo.mstrLanguage);
					// miReleaseTime is in seconds, so it is multiplied by 1000 before it is handed
					// to Date, which takes milliseconds.
					long nTime = appUpdateInfo.miReleaseTime;
					SimpleDateFormat sdf = new SimpleDateFormat("dd.MM/yyyy");
					String strDate = sdf.format(new Date(nTime * 1000));
					// The date text has the form dd.MM/yyyy; the day is the text before the dot
					// and the month the text between dot and slash, and they are joined as
					// month.day.
					int nDotIndex = strDate.indexOf(".");
					String strDay = strDate.substring(0, nDotIndex);
					int nSlashIndex = strDate.indexOf("/");
					String strMonth = strDate.substring(nDotIndex + 1,
							nSlashIndex);
					theBundle.putString("PopAppUpdateTime", strMonth + "."
							+ strDay);
					Intent intent = new Intent(AppUpdateActivity.this,
							AppIntroduce.class);
					intent.putExtras(theBundle);
					Drawable drawIcon;
					if (appUpdateInfo.mAppIcon == null) {
						drawIcon = getResources().getDrawable(
								R.drawable.ic_launcher);
					} else {
						drawIcon = appUpdateInfo.mAppIcon;
					}
					intent.putExtra("IconBitmap",
							Info_LocalApps.IconBitmap(drawIcon));
					startActivity(intent);
				}
			});

			// 参与自定义视图的交互
			mypro_install_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 第一次点击的时候调用下载代码，开启下载
					// 点击启动图片的时候，
					// 已经安装：直接打开
					// 未安装：直接安装 install
					// 正在下载：动态获取类型[正在下载，暂停功能]
					CustomProgressView myProgressView = (CustomProgressView) v;
					// The checks run in this order: a finished download is installed, an installed
					// app is launched, a running download (started and not stopped) is paused, and
					// anything else, such as never started, stopped or failed, starts the
					// download.
					if (myProgressView.m_isSuccess_download) {
						// 代表下载成功
						InstallApk(appUpdateInfo.mstrLocalUrl, appUpdateInfo.miKYID);
					} else if (myProgressView.m_isIstalled) {
						Log.i(TAG, "去打开");
						startApk(appUpdateInfo);
					} else if (myProgressView.m_isStart
							&& !myProgressView.m_isStop
							&& !myProgressView.m_isSuccess_download) {
						// 下载中
						Log.i(TAG, "停止下载");
						DSManager.Instance().StopDown(appUpdateInfo.miKYID);
					} else if (!myProgressView.m_isSuccess_download) { // 第一次下载
						Log.i(TAG, "第一次下载");
						DSManager.Instance().StartDown(appUpdateInfo.miKYID);
					}
				}
			});
		}
	}

	/**
	 * Turns a size in bytes into megabytes, cut (not rounded) to two decimals; for example
	 * 5,500,000 bytes gives 5.2452 and then "5.24". The argument is unboxed, so it must not be
	 * null.
	 */
	public String GetStringAppSize(Integer intParam) {
		float fSize = intParam / 1024f / 1024f;
		BigDecimal dec = new BigDecimal(fSize);
		// ROUND_DOWN truncates toward zero, so 1.999 becomes 1.99 and never 2.00.
		dec = dec.setScale(2, BigDecimal.ROUND_DOWN);
		String strSize = String.valueOf(dec.floatValue());
		return strSize;
	}

	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		Log.i(TAG, "执行callback");
		// Only a result whose miNetError is 1 is handled; any other value shows the network error
		// toast whatever the event type.
		if (aoResult.miNetError == 1) {
			switch (aiType) {
			case E_DS_APPVERCHECK: {
				appUpdRes = (AppUpdateResult) aoResult;
				// A non-empty result replaces the whole list; an empty one keeps the "no update"
				// hint and leaves any old rows as they are.
				if (appUpdRes != null && appUpdRes.moAppUpdateList.size() > 0) {
					mo_AppUpdateList = appUpdRes.moAppUpdateList;
					save_mo_AppUpdateList.clear();
					for (int i = 0; i < mo_AppUpdateList.size(); i++) {
						if (!save_mo_AppUpdateList.contains(mo_AppUpdateList
								.get(i))) {
							AppUpdateInfo loInfo = new AppUpdateInfo();
							loInfo.Copy(mo_AppUpdateList.get(i));
							save_mo_AppUpdateList.add(loInfo);
						}
					}
					// 检查结果晚到时显示列表
					tv_app_update_count.setVisibility(View.VISIBLE);
					tv_app_update_count.setText(getResources().getString(
							R.string.update_local_app_count, save_mo_AppUpdateList.size()));
					tv_tishi_app_update.setVisibility(View.GONE);
					tv_all_update.setVisibility(View.VISIBLE);
					// Old rows are removed before fillData appends new ones, which keeps row
					// indexes matched to the rebuilt list.
					download_listview_lin.removeAllViews();
					fillData();
				} else {
					tv_app_update_count.setVisibility(View.INVISIBLE);
					tv_tishi_app_update.setText(getResources().getString(
							R.string.tv_no_app_update));
					Log.d(TAG, "没有可更新的应用" + appUpdRes.moAppUpdateList.size());
				}
			}
				break;
			case E_DS_APPINSTALL:
				installResult = (InstallResult) aoResult;
				if (installResult != null) {
					if (installResult.mbIsInstall) {
						for (int i = 0; i < save_mo_AppUpdateList.size(); i++) {
							Log.i(TAG, "installResult.mstrPakageID=="
									+ installResult.mstrPakageID);
							Log.i(TAG, "mo_AppUpdateList.get(i).mstrPakageID=="
									+ save_mo_AppUpdateList.get(i).mstrPakageID);
							// Package ids are compared without regard to case; every matching
							// entry is marked installed, not just the first.
							if (save_mo_AppUpdateList.get(i).mstrPakageID
									.equalsIgnoreCase(installResult.mstrPakageID)) {
								Log.i(TAG, "已安装");
								AppUpdateInfo changedAppInfo = save_mo_AppUpdateList
										.get(i);
								changedAppInfo.mbInstalled = true;
								// The entry is already changed in place; updateViewForInstalled
								// then redraws row i from it.
								save_mo_AppUpdateList.set(i, changedAppInfo);
								updateViewForInstalled(i);
							}
						}
						
					}
				}
				break;
			case E_DS_APK_DOWN:
				appUpdDownRes = (DSDownResult) aoResult;
				if (appUpdDownRes != null) {
					if (save_mo_AppUpdateList != null
							&& save_mo_AppUpdateList.size() > 0) {
						for (int i = 0; i < save_mo_AppUpdateList.size(); i++) {
							// Matches on the download id, then copies progress, state and local
							// path from the result into the entry before its row is redrawn.
							if (appUpdDownRes.miKyid == save_mo_AppUpdateList
									.get(i).miKYID) {
								Log.i(TAG, "找到了正在下载的对象" + appUpdDownRes.miKyid);
								//下载状态改变
								AppUpdateInfo changedAppInfo = save_mo_AppUpdateList
										.get(i);
								changedAppInfo.miProgress = appUpdDownRes.miProgress;
								changedAppInfo.mAppDownType = appUpdDownRes.miDownType;
								changedAppInfo.mstrLocalUrl = appUpdDownRes.mstrLocalPath;
								save_mo_AppUpdateList.set(i, changedAppInfo);
								
								updateView(i);
								
							}
						}
						// Runs after the loop so the "all" label reflects every state change from
						// this event.
						logicForAllUpdate();
					}
				}
				break;
			default:
				break;
			}
		} else {
			Toast.makeText(getApplicationContext(), "网络出错", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Looks at entries that are not finished. The first one still active (not NORMAL, STOP or
	 * ERROR, such as waiting, starting or in progress) sets "all stop" and ends the scan.
	 * Otherwise each idle entry sets "all update". If the list is empty or every entry is
	 * DOWN_SUCCESS, the label is left unchanged.
	 */
	public void logicForAllUpdate() {
		for (int i = 0; i < save_mo_AppUpdateList.size(); i++) {
			if (save_mo_AppUpdateList.get(i).mAppDownType != AppDownInfo.DOWN_SUCCESS) {
				if (save_mo_AppUpdateList.get(i).mAppDownType != AppDownInfo.DOWN_NORMAL
						&& save_mo_AppUpdateList.get(i).mAppDownType != AppDownInfo.DOWN_STOP
						&& save_mo_AppUpdateList.get(i).mAppDownType != AppDownInfo.DOWN_ERROR) {
					tv_all_update.setText(msrtAllStop);
					return;
				} else {
					tv_all_update.setText(mstrAllUpdate);
				}
			}
		}
	}

	/**
	 * Redraws row index as installed: every other state flag is cleared and the installed flag is
	 * set, so the next tap on its progress view launches the app.
	 */
	private void updateViewForInstalled(int index) {
		// Relies on child index matching list index; a row that does not exist here would make the
		// findViewById calls below fail.
		View updateView = download_listview_lin.getChildAt(index);
		AppUpdateInfo updateInfo = save_mo_AppUpdateList.get(index);
		ImageView iv_item_appicon = (ImageView) updateView
				.findViewById(R.id.iv_item_appicon);
		TextView tv_app_name_item_appupdate = (TextView) updateView
				.findViewById(R.id.tv_app_name_item_appupdate);
		TextView tv_app_version_item_appupdate_udp = (TextView) updateView
				.findViewById(R.id.tv_app_version_item_appupdate);
		CustomProgressView upd_mypro_install_view = (CustomProgressView) updateView
				.findViewById(R.id.mypro_install_view);
		iv_item_appicon.setImageDrawable(updateInfo.mAppIcon != null ? updateInfo.mAppIcon
				: getResources().getDrawable(R.drawable.ic_launcher));
		tv_app_name_item_appupdate.setText(updateInfo.mstrName.trim());
		tv_app_version_item_appupdate_udp.setText("最新版本："
				+ updateInfo.mstrNewDisplayVersion);

		// Clearing the success flag matters, because the progress view's click handler checks
		// success before installed and would otherwise install again.
		upd_mypro_install_view.setIsStart(true);
		upd_mypro_install_view.SetWaitState(false);
		upd_mypro_install_view.SetIsStop(false);
		upd_mypro_install_view.setIsDownError(false);
		upd_mypro_install_view.setSuccessDownLoad(false);
		upd_mypro_install_view.setIsInstalled(true);
		upd_mypro_install_view.setIsDownError(false);
		Log.i(TAG, "执行已安装");
	}
	/**
	 * Redraws row index from its entry after a download event. The state flags are set fully in
	 * each case so no flag from an earlier state is left behind. Rows already marked installed are
	 * left as they are.
	 */
	private void updateView(int index){
		View updateView = download_listview_lin.getChildAt(index);
		AppUpdateInfo updateInfo = save_mo_AppUpdateList.get(index);
		ImageView iv_item_appicon = (ImageView) updateView
				.findViewById(R.id.iv_item_appicon);
		TextView tv_app_name_item_appupdate = (TextView) updateView
				.findViewById(R.id.tv_app_name_item_appupdate);
		CustomTextView tv_app_version_item_appupdate_udp = (CustomTextView) updateView
				.findViewById(R.id.tv_app_version_item_appupdate);
		CustomProgressView upd_mypro_install_view = (CustomProgressView) updateView
				.findViewById(R.id.mypro_install_view);
		Drawable drawIcon;
		if(updateInfo.mAppIcon==null){
			drawIcon = getResources().getDrawable(
					R.drawable.ic_launcher);
		}else {
			drawIcon = updateInfo.mAppIcon;
		}
		iv_item_appicon.setImageDrawable(drawIcon);
		tv_app_name_item_appupdate.setText(updateInfo.mstrName.trim());
		
		// Both views are tagged with the download id of the entry they now show.
		upd_mypro_install_view.setIndex(updateInfo.miKYID);
		tv_app_version_item_appupdate_udp.setIndex(updateInfo.miKYID);
		
		Log.i(TAG,updateInfo.mstrLocalUrl+"=="+updateInfo.mbInstalled);
		if(!upd_mypro_install_view.m_isIstalled){
			switch (updateInfo.mAppDownType) {
			case AppDownInfo.DOWN_PROGRESS:	{
				upd_mypro_install_view.setIsDownError(false);
				upd_mypro_install_view.setIsStart(true);
				upd_mypro_install_view.SetWaitState(false);
				upd_mypro_install_view.SetIsStop(false);
				upd_mypro_install_view.SetCurrentPregress(appUpdDownRes.miProgress);
				tv_app_version_item_appupdate_udp.setText("正在下载"
						+ updateInfo.miProgress + "%");
			}
				break;
			// Reaching DOWN_SUCCESS starts InstallApk on the downloaded file at once, without a
			// tap; an INSTALL event later marks the row installed.
			case AppDownInfo.DOWN_SUCCESS:{
				Log.i(TAG, "upd成功"+appUpdDownRes.miKyid);
			
					upd_mypro_install_view.setIsStart(true);
					upd_mypro_install_view.SetIsStop(false);
					upd_mypro_install_view.setIsDownError(false);
					upd_mypro_install_view.setSuccessDownLoad(true);
					tv_app_version_item_appupdate_udp.setText("最新版本："
							+ updateInfo.mstrNewDisplayVersion);
					InstallApk(updateInfo.mstrLocalUrl, updateInfo.miKYID);
					Log.i(TAG, "执行未安装");
			
				
				}
				break;
			case AppDownInfo.DOWN_STOP:
				{
					upd_mypro_install_view.SetWaitState(false);
					upd_mypro_install_view.setSuccessDownLoad(false);
					upd_mypro_install_view.setIsDownError(false);
					upd_mypro_install_view.setIsStart(true);
					upd_mypro_install_view.SetIsStop(true);
					upd_mypro_install_view.SetCurrentPregress(appUpdDownRes.miProgress);
					tv_app_version_item_appupdate_udp.setText(getResources().getString(
							R.string.app_update_state_stop));
				}
				break;
			case AppDownInfo.DOWN_ERROR:{
				upd_mypro_install_view.SetIsStop(false);
				upd_mypro_install_view.SetWaitState(false);
				upd_mypro_install_view.setSuccessDownLoad(false);
				upd_mypro_install_view.setIsStart(true);
				upd_mypro_install_view.setIsDownError(true);
				tv_app_version_item_appupdate_udp.setText(getResources().getString(
						R.string.app_down_error));
			}
				break;
			case AppDownInfo.DOWN_START:
				{
				upd_mypro_install_view.setIsStart(true);
				upd_mypro_install_view.SetWaitState(false);
				upd_mypro_install_view.setIsDownError(false);
				upd_mypro_install_view.setIsDownError(false);
				upd_mypro_install_view.SetIsStop(false);
				upd_mypro_install_view.setSuccessDownLoad(false);	
				tv_app_version_item_appupdate_udp.setText(getResources().getString(
						R.string.app_update_state_start));
				}
				break;
			case AppDownInfo.DOWN_WAIT:{
				upd_mypro_install_view.setIsStart(true);
				upd_mypro_install_view.SetWaitState(true);
				upd_mypro_install_view.setIsDownError(false);
				upd_mypro_install_view.SetIsStop(false);
				upd_mypro_install_view.setSuccessDownLoad(false);
				tv_app_version_item_appupdate_udp.setText(getResources().getString(
						R.string.app_update_state_wait));
			}
				break;
			default :
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The back row closes the screen; the "all" button's action depends on the text it shows
		// at that moment.
		switch (v.getId()) {
		case R.id.rl_activity_app_update_setting_back:
			AppUpdateActivity.this.finish();
			break;
		case R.id.tv_all_uodate:
			text = tv_all_update.getText().toString();
			// 首先判断button底下文字内容
			if (tv_all_update.getText().toString()
					.equalsIgnoreCase(msrtAllStop)) {
				// Stop mode: every active entry (not finished, NORMAL, STOP or ERROR) has its id
				// added, and StopAllDown is called after each addition, so the list passed grows
				// on each call.
				for (int j = 0; j < save_mo_AppUpdateList.size(); j++) {
					

					if (save_mo_AppUpdateList.get(j).mAppDownType != AppDownInfo.DOWN_SUCCESS) {
						if (save_mo_AppUpdateList.get(j).mAppDownType != AppDownInfo.DOWN_NORMAL
								&& save_mo_AppUpdateList.get(j).mAppDownType != AppDownInfo.DOWN_STOP
								&& save_mo_AppUpdateList.get(j).mAppDownType != AppDownInfo.DOWN_ERROR) {
							mo_aStopList
									.add(save_mo_AppUpdateList.get(j).miKYID);

							DSManager.Instance().StopAllDown(mo_aStopList);

							text = mstrAllUpdate;
						}
					}
				}
			} else {
				// Start mode: every idle entry (NORMAL, STOP or ERROR) is started. The label is
				// still read as "all update" here, so if it shows some other text nothing starts.
				for (int i = 0; i < save_mo_AppUpdateList.size(); i++) {
					if (save_mo_AppUpdateList.get(i).mAppDownType != AppDownInfo.DOWN_SUCCESS) {
						if (save_mo_AppUpdateList.get(i).mAppDownType == AppDownInfo.DOWN_NORMAL
								|| save_mo_AppUpdateList.get(i).mAppDownType == AppDownInfo.DOWN_STOP
								|| save_mo_AppUpdateList.get(i).mAppDownType == AppDownInfo.DOWN_ERROR) {
							if (tv_all_update.getText().toString()
									.equalsIgnoreCase(mstrAllUpdate)) {
								DSManager.Instance().StartDown(
										save_mo_AppUpdateList.get(i).miKYID);
								text = msrtAllStop;
							}

						}
					}
				}

			}
			// If no entry qualified, text still holds the label read at the start, so the button
			// keeps its text.
			tv_all_update.setText(text);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "onrestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	protected void onDestroy() {
		// Removes the two listeners added in onCreate so DSManager no longer calls into this
		// activity once it is destroyed.
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, this);
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_APPINSTALL,
				this);
		super.onDestroy();
		Log.i(TAG, "销毁了");

	}

	/**
	 * Launches an installed app by its package id, using the first activity the package manager
	 * lists for it.
	 */
	private void startApk(AppUpdateInfo appinfo) {
		try {
			PackageInfo packinfo = getPackageManager().getPackageInfo(
					appinfo.mstrPakageID, PackageManager.GET_ACTIVITIES);
			// The first activity listed is used, whether or not it is the package's launcher
			// activity.
			ActivityInfo[] infos = packinfo.activities;
			if (infos != null && infos.length > 0) {
				ActivityInfo activityinfo = infos[0];
				String classname = activityinfo.name;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// The launch targets that package and class directly, and FLAG_ACTIVITY_NEW_TASK
				// starts it in its own task.
				intent.setClassName(appinfo.mstrPakageID, classname);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(intent);
			} else {
				Toast.makeText(this, "无法开启当前应用", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法开启当前应用", Toast.LENGTH_SHORT).show();
		}
	}

}
