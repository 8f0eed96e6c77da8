/*
 * Process-wide holder of the launcher's data, bound to one Launcher at a time. LoadPages asks the
 * data service for navigations. OnCallBack then routes that answer, later per-page app lists,
 * download progress and install events to handlers that edit each CellLayout's Info_NaviDetails
 * and refresh it. Page order is kept in page_pos_table through PosDataBaseHelper, and installed
 * apps loaded off the main thread decide which page shows which app. The constructor registers
 * download and install listeners and a call-log observer, and Release removes them.
 */
package com.ky.launcher.dataThing;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import com.ky.launcher.DSManager.AppListResult;
import com.ky.launcher.DSManager.DSDownResult;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.DSManager.DSResult;
import com.ky.launcher.DSManager.IDSCallBack;
import com.ky.launcher.DSManager.IDSManager;
import com.ky.launcher.DSManager.InstallResult;
import com.ky.launcher.DSManager.NaviResult;
import com.ky.launcher.Launcher;
import com.ky.launcher.R;
import com.ky.launcher.data.AppDownInfo;
import com.ky.launcher.data.AppLocalInfo;
import com.ky.launcher.data.NaviInfo;
import com.ky.launcher.data.PageInfo;
import com.ky.launcher.setting.MissedCallObserver;
import com.ky.launcher.viewThing.CellLayout;
import com.ky.launcher.viewThing.FolderLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 桌面的数据: 页面(最近使用页在前)、各页的本地和网络应用、下载和安装状态、底部未接来电数。
 */
public class LogicLayer implements IDSCallBack {

	private static LogicLayer mInstance = null;
	private Launcher mLauncher;
	public AllList mAllList;
	public PosDataBaseHelper mDbHelper;
	private boolean mTouchable = true;
	// 已安装的应用及其分类
	private ArrayList<AppLocalInfo> mLocalApps = new ArrayList<AppLocalInfo>();
	// 正在从网络应用变为下载项的应用
	private HashSet<Integer> mMoving = new HashSet<Integer>();
	// 未接来电数的监听, Release时注销
	private MissedCallObserver mCallObserver;

	/** 传入Launcher时为它创建; 传入null或其它Context时返回现有的实例 */
	public static synchronized LogicLayer Instance(Context context) {
		// A Launcher argument replaces the instance only when none exists or the current one
		// belongs to another Launcher object. Null or any other Context returns the current
		// instance, which is null before any Launcher has called this.
		if (context instanceof Launcher && (mInstance == null || mInstance.mLauncher != context))
			mInstance = new LogicLayer((Launcher) context);
		return mInstance;
	}

	private LogicLayer(Launcher launcher) {
		mLauncher = launcher;
		mAllList = new AllList(launcher);
		mDbHelper = PosDataBaseHelper.getInstance();
		// Download and install events are received for the object's whole life; Release removes
		// these same registrations.
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, this);
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APPINSTALL, this);
		// notifyForDescendants is true, so changes under the call log URI also trigger the
		// observer.
		mCallObserver = new MissedCallObserver(new Handler(), launcher, CallLog.Calls.CONTENT_URI);
		launcher.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallObserver);
	}

	/** Launcher销毁时停止接收数据服务的消息和未接来电的变化 */
	public void Release() {
		mLauncher.getContentResolver().unregisterContentObserver(mCallObserver);
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, this);
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_APPINSTALL, this);
	}

	public boolean GetTouchable() {
		return mTouchable;
	}

	public void SetTouchable(boolean touchable) {
		mTouchable = touchable;
	}

	/** 向服务器取导航页面, 然后建立各页 */
	public void LoadPages() {
		// The answer comes back through OnCallBack and is handled by OnNaviList.
		DSManager.Instance().GetNavigateList(this);
	}

	@Override
	public void OnCallBack(IDSManager.DS_TYPE aeType, DSResult aoResult) {
		// Each result is cast by its type, so the result class must match its DS_TYPE.
		switch (aeType) {
		case E_DS_NAVIGATLIST:
			OnNaviList((NaviResult) aoResult);
			break;
		case E_DS_NAVIAPPLIST_NET:
			OnNaviAppList((AppListResult) aoResult);
			break;
		case E_DS_APK_DOWN:
			OnDownState((DSDownResult) aoResult);
			break;
		case E_DS_APPINSTALL:
			OnInstall((InstallResult) aoResult);
			break;
		default:
			break;
		}
	}

	/**
	 * Used for the two local pages, which have no server PageInfo; the single navi detail carries
	 * the given id and name.
	 */
	private Info_PageDetails NewPage(int naviId, String name) {
		NaviInfo navi = new NaviInfo();
		navi.miNaviID = naviId;
		navi.mstrNaviName = name;
		Info_PageDetails page = new Info_PageDetails();
		page.listNaviDetails.add(new Info_NaviDetails(0, navi, 0));
		return page;
	}

	/** 页面: 最近使用、服务器的导航(按保存的页面顺序)、其它应用 */
	private void OnNaviList(NaviResult r) {
		final List<Info_PageDetails> pages = mAllList.mListPageDetails;
		pages.clear();
		ArrayList<Info_PageDetails> navis = new ArrayList<Info_PageDetails>();
		// Server pages are used only when miNetError is 1; otherwise the loop never runs and only
		// the recent and other pages are built.
		for (int i = 0; r.miNetError == 1 && i < r.mNaviList.size(); i++) {
			PageInfo info = r.mNaviList.get(i);
			// Each navigation inside a server page becomes a page of its own, built with the
			// server page id.
			for (int j = 0; j < info.mNamviList.size(); j++) {
				Info_PageDetails page = new Info_PageDetails(info.miPageID);
				page.listNaviDetails.add(new Info_NaviDetails(info.miPageID, info.mNamviList.get(j), j));
				navis.add(page);
				// Recorded before GetPagePos below, so every navigation has a stored position when
				// the sort runs.
				AddPagePos(info.mNamviList.get(j));
			}
		}
		final HashMap<Integer, Integer> pos = GetPagePos();
		// Sorts by stored position whatever order the server sent; for example, class 9 at
		// position 1 comes before class 5 at position 2.
		Collections.sort(navis, new Comparator<Info_PageDetails>() {
			@Override
			public int compare(Info_PageDetails a, Info_PageDetails b) {
				return pos.get(a.listNaviDetails.get(0).mNaviId) - pos.get(b.listNaviDetails.get(0).mNaviId);
			}
		});
		// Recent always comes first and other apps always last; onPagePosDataBaseChanged keeps
		// these two ends fixed.
		pages.add(NewPage(CellLayout.LOCAL_CLASS_ID_RECENT, mLauncher.getString(R.string.recent_note)));
		pages.addAll(navis);
		pages.add(NewPage(CellLayout.LOCAL_CLASS_ID_OTHER, mLauncher.getString(R.string.other_app_note)));
		// Installed apps are loaded off the main thread. BindPages runs in onPostExecute on the
		// main thread, after mLocalApps has been set.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				mLocalApps = DSManager.Instance().GetNaviLocalAppList();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mLauncher.BindPages(pages);
			}
		}.execute();
	}

	/** 新的导航加入page_pos_table, 排在已有页面之后 */
	private void AddPagePos(NaviInfo navi) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// Each new row goes after the current maximum; for example, a highest position of 4 gives
		// 5. An insert that hits a constraint conflict is dropped, and the existing row stays.
		Cursor c = db.rawQuery("select max(position) from " + PosDataBaseHelper.PAGE_POS_TABLE, null);
		int max = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		ContentValues values = new ContentValues();
		values.put("classid", navi.miNaviID);
		values.put("position", max + 1);
		values.put("bgcolor", navi.miBackColor);
		values.put("text", navi.mstrNaviName);
		db.insertWithOnConflict(PosDataBaseHelper.PAGE_POS_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	private HashMap<Integer, Integer> GetPagePos() {
		// Maps class id to stored position for every row of page_pos_table.
		HashMap<Integer, Integer> pos = new HashMap<Integer, Integer>();
		Cursor c = mDbHelper.getReadableDatabase().rawQuery(
				"select classid, position from " + PosDataBaseHelper.PAGE_POS_TABLE, null);
		while (c.moveToNext())
			pos.put(c.getInt(0), c.getInt(1));
		c.close();
		return pos;
	}

	/** 页面顺序改变后按page_pos_table重新排列桌面的分类页 */
	public void onPagePosDataBaseChanged() {
		final HashMap<Integer, Integer> pos = GetPagePos();
		ArrayList<CellLayout> cells = mLauncher.mWorkspace.m_listWorkspace;
		// Only the middle of the list is sorted: index 0 (recent) and the last index (other) stay
		// put. For example, with 5 pages, indices 1 to 3 are reordered. Sorting the subList
		// reorders m_listWorkspace itself.
		Collections.sort(cells.subList(1, cells.size() - 1), new Comparator<CellLayout>() {
			@Override
			public int compare(CellLayout a, CellLayout b) {
				return pos.get(a.getClassId()) - pos.get(b.getClassId());
			}
		});
		// Page ids are renumbered to match the new order.
		for (int i = 0; i < cells.size(); i++)
			cells.get(i).setPageId(i);
		// The views are dropped before the adapter is told of the new order.
		mLauncher.mWorkspace.removeAllViews();
		mLauncher.mWorkspace.m_adapterWorkSpace.notifyDataSetChanged();
	}

	/** 没有保存位置的页面的默认内容 */
	public void getAppsDataForLocalNavis(int classId, CellLayout cell) {
		// The recent page fills itself from the recent list instead of from mLocalApps.
		if (classId == CellLayout.LOCAL_CLASS_ID_RECENT) {
			cell.refreshRecentLocal();
			return;
		}
		int i = 0;
		for (AppLocalInfo app : mLocalApps) {
			// The other page takes apps whose class ids match no page; every other page takes apps
			// that list its class id.
			boolean inPage = classId == CellLayout.LOCAL_CLASS_ID_OTHER ? !IsInAnyPage(app.mstrClassIDs)
					: app.mstrClassIDs.contains(classId);
			// i advances only for apps that are added, so positions stay contiguous from 0.
			if (inPage && Info_LocalApps.isInfoValidToConstruct(app.mstrPakageID, app.mstrActivityName))
				cell.m_curNaviDetail.addItemToList(
						new Info_LocalApps(app.miKYID, classId, app.mstrPakageID, app.mstrActivityName), i++);
		}
		// The settings shortcut always goes after the other page's apps, at index i.
		if (classId == CellLayout.LOCAL_CLASS_ID_OTHER)
			cell.m_curNaviDetail.addItemToList(Info_LocalApps.initShortCut_Setting(mLauncher, classId), i);
	}

	/**
	 * Checks only the first navi detail of each page, which is the one that OnNaviList and NewPage
	 * add.
	 */
	private boolean IsInAnyPage(List<Integer> classIds) {
		for (Info_PageDetails page : mAllList.mListPageDetails)
			if (classIds.contains(page.listNaviDetails.get(0).mNaviId))
				return true;
		return false;
	}

	/** 一页的网络应用 */
	private void OnNaviAppList(AppListResult r) {
		CellLayout cell = mLauncher.mWorkspace.getCellLayoutByClassId(r.miClassID);
		// A result for a missing page or with a network error changes nothing, but the folder is
		// still sent the load-complete message.
		if (cell != null && r.miNetError == 1) {
			cell.m_curNaviDetail.miAppsTotalCountInNavi = r.miTotalCount;
			cell.addNetAppsFromAppListResult2NetList(r);
			cell.refreshUI();
		}
		mLauncher.m_FolderLayout.m_FolderDownloadHandle.sendEmptyMessage(FolderLayout.MSG_FOLDER_DATA_LOAD_COMPLETE);
	}

	/** 下载状态: 网络应用变为下载项, 下载项跟随进度, 下载完成后交给安装器 */
	private void OnDownState(DSDownResult d) {
		for (CellLayout cell : mLauncher.mWorkspace.m_listWorkspace) {
			Info_NaviDetails navi = cell.m_curNaviDetail;
			Info_NetApps net = navi.getNetAppsInfoById(d.miKyid);
			// A net app turns into a download item only once. mMoving.add is true only for the
			// first active update for an id, and stays false until a later update reaches the
			// local download item and removes the id. Stop and error updates never start a move.
			if (net != null && d.miDownType != AppDownInfo.DOWN_STOP && d.miDownType != AppDownInfo.DOWN_ERROR
					&& mMoving.add(d.miKyid)) {
				// Grid children list local apps before net apps; for example, 3 local apps and a
				// net app at net index 2 give child 5.
				int from = navi.getLocalList().size() + navi.getNetList().indexOf(net);
				// When the child is on screen, the move to position 0 is animated; otherwise only
				// the data is exchanged.
				if (cell.mGridView.getChildAt(from) != null)
					cell.mGridView.itemMove(from, 0, true, 0, cell, net, null, d);
				else
					cell.mGridView.exchangedata(cell, net, null, d);
				continue;
			}
			Info_LocalApps local = navi.getLocalAppsInfoById(d.miKyid);
			// Only items still downloading take progress; after an item is marked
			// downloaded-uninstalled, later updates skip it.
			if (local != null && local.getStatus() == Info_LocalApps.STATUS_DOWNLOADING) {
				mMoving.remove(d.miKyid);
				local.m_nDownloadStatus = d.miDownType;
				local.m_nProgress = d.miProgress;
				// On success, the apk path is stored and saved to the database before installation
				// starts.
				if (d.miDownType == AppDownInfo.DOWN_SUCCESS) {
					local.m_strApkPath = d.mstrLocalPath;
					local.setStatus(Info_LocalApps.STATUS_DOWNLOADED_UNINSTALLED);
					mDbHelper.updateAppsInfo(cell, local);
					mLauncher.InstallApk(d.mstrLocalPath, d.miKyid);
				}
				cell.refreshUI();
			}
		}
	}

	/** 应用安装或卸载后更新各页 */
	private void OnInstall(InstallResult r) {
		String pkg = r.mstrPakageID;
		// placed records whether any page already had an uninstalled item for the package. target
		// is the first page in workspace order that lists one of the app's class ids or is the
		// other page.
		boolean placed = false;
		CellLayout target = null;
		for (CellLayout cell : mLauncher.mWorkspace.m_listWorkspace) {
			Info_NaviDetails navi = cell.m_curNaviDetail;
			Info_LocalApps local = navi.getInfo_LocalAppsByPkgname(pkg);
			if (r.mbIsInstall && r.mbSuccess) {
				// The placeholder is replaced at the same index by an installed item that keeps
				// its KY id.
				if (local != null && !local.isInstalled() && Info_LocalApps.isInfoValidToConstruct(pkg, null)) {
					int pos = navi.getLocalList().indexOf(local);
					navi.removeItemFromList(local);
					navi.addItemToList(new Info_LocalApps(local.getKYId(), cell.getClassId(), pkg, null), pos);
					placed = true;
				}
				if (target == null && (r.mClassIDList.contains(cell.getClassId())
						|| cell.getClassId() == CellLayout.LOCAL_CLASS_ID_OTHER))
					target = cell;
			} else if (!r.mbIsInstall && local != null) {
				// Removing a recent-type item also deletes it from the recent database.
				if (local.getAppsType() == Info_BaseApps.APPS_TYPE_RECENT_APP)
					DSManager.Instance().DeleteRecentAppFromDB(pkg, local.getActivityName());
				navi.removeFromLocalListByPkgname(pkg);
				mDbHelper.deleteAppsInfo(local);
			}
			cell.refreshUI();
		}
		// An install with no placeholder on any page is appended to the end of target's local
		// list, with KY id 0.
		if (r.mbIsInstall && r.mbSuccess && !placed && target != null && Info_LocalApps.isInfoValidToConstruct(pkg, null)) {
			target.m_curNaviDetail.addItemToList(new Info_LocalApps(0, target.getClassId(), pkg, null),
					target.m_curNaviDetail.getLocalList().size());
			target.refreshUI();
		}
	}

	/** 底部拨号图标上显示未接来电数 */
	public void SetHotSeat(Cursor missedCalls, Context context) {
		// A null cursor counts as 0 missed calls; a non-null cursor is closed here after its rows
		// are counted.
		int count = missedCalls == null ? 0 : missedCalls.getCount();
		if (missedCalls != null)
			missedCalls.close();
		// Index i in mListHotSeatInfo matches child i of the dock because fillHotSeat adds views
		// in list order.
		for (int i = 0; i < mAllList.mListHotSeatInfo.size(); i++) {
			if (Intent.ACTION_DIAL.equals(mAllList.mListHotSeatInfo.get(i).mIntent.getAction())
					&& mLauncher.mHotSeat.getChildAt(i) != null) {
				TextView tv = (TextView) mLauncher.mHotSeat.getChildAt(i).findViewById(R.id.tv_count);
				tv.setText(String.valueOf(count));
				// A count of zero hides the badge.
				tv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			}
		}
	}
}
