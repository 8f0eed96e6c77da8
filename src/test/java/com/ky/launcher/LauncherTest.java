/*
 * Checks the home screen as a user meets it: pages and dock, tapped apps and the recent list
 * across restarts, adaptive icons, a net app downloaded through to the install and removal
 * broadcasts, and the menu key's ringer shortcuts. StartLauncher waits until the class 1 page has
 * net apps. Tap finds a tile by its label's position in the page data and clicks the grid child at
 * that index. DragTest reuses both helpers. setUp keeps the MarketServer from StandIn.Phone so
 * that tests can slow downloads.
 */
package com.ky.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.ConfigManager.PopupWindowUtil;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.dataThing.Info_LocalApps;
import com.ky.launcher.dataThing.Info_NaviDetails;
import com.ky.launcher.dataThing.PosDataBaseHelper;
import com.ky.launcher.viewThing.CellLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import marketserver.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private MarketServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.Phone();
	}

	/** starts the home screen and waits until its pages have their net apps */
	public static Launcher StartLauncher() throws Exception {
		// setup() takes the activity through create, start and resume; the wait then covers the
		// pages and net apps that load afterwards.
		final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		StandIn.WaitFor(() -> launcher.mWorkspace.m_listWorkspace.size() > 2
				&& launcher.mWorkspace.getCellLayoutByClassId(1).m_curNaviDetail.GetNetAppsCount() > 0);
		return launcher;
	}

	/** shows the page and taps the tile with this label */
	public static View Tap(Launcher launcher, int classId, String label) throws Exception {
		CellLayout cell = launcher.mWorkspace.getCellLayoutByClassId(classId);
		launcher.mWorkspace.setCurrentItem(cell.getPageId(), false);
		// Waits until the grid has children before indexing into it.
		StandIn.WaitFor(() -> cell.mGridView.getChildCount() > 0);
		// The label's data position is used as the child index, so data order and view order must
		// match.
		View tile = cell.mGridView.getChildAt(Position(cell.m_curNaviDetail, label));
		tile.performClick();
		return tile;
	}

	static int Position(Info_NaviDetails navi, String label) {
		// Searches all apps on the page; with duplicate labels, the first match wins.
		for (int i = 0; i < navi.getAllAppsCount(); i++)
			if (label.equals(navi.getInfo_BaseAppsByPosition(i).getLabel()))
				return i;
		// A missing label fails the test with the label in the message.
		throw new AssertionError(label + " not on the page");
	}

	@Test
	public void homeScreenShowsThePagesWithTheirAppsAndTheDock() throws Exception {
		Launcher launcher = StartLauncher();
		// Checks the page order: recent first, games second, and the other page last.
		CellLayout recent = launcher.mWorkspace.m_listWorkspace.get(0);
		assertEquals("最近使用", recent.mNaviNameView.getText().toString());
		assertEquals(CellLayout.LOCAL_CLASS_ID_RECENT, recent.getClassId());
		CellLayout games = launcher.mWorkspace.m_listWorkspace.get(1);
		assertEquals("游戏", games.mNaviNameView.getText().toString());
		assertEquals("连连看", games.m_curNaviDetail.getLocalList().get(0).getLabel());
		// 已安装的连连看不再作为网络应用出现
		assertEquals(15, games.m_curNaviDetail.GetNetAppsCount());
		assertEquals("泡泡龙", games.m_curNaviDetail.getNetList().get(0).getLabel());
		CellLayout other = launcher.mWorkspace.m_listWorkspace.get(launcher.mWorkspace.m_listWorkspace.size() - 1);
		assertEquals("桌面设置", other.m_curNaviDetail.getLocalList().get(3).getLabel());
		// 首次启动后每页的图标位置都已保存
		SQLiteDatabase db = PosDataBaseHelper.getInstance().getReadableDatabase();
		// Positions appear asynchronously, so each non-recent page waits until its row count under
		// its classid equals its local app count.
		for (CellLayout page : launcher.mWorkspace.m_listWorkspace)
			if (page.getClassId() != CellLayout.LOCAL_CLASS_ID_RECENT)
				StandIn.WaitFor(() -> DatabaseUtils.queryNumEntries(db, PosDataBaseHelper.APPS_POS_TABLE,
						"classid = " + page.getClassId()) == page.m_curNaviDetail.getLocalList().size());
		assertEquals(4, launcher.mHotSeat.getChildCount());
		assertEquals("浏览器", launcher.mHotSeat.getChildAt(2).getContentDescription().toString());
		// The first dock slot starts ACTION_DIAL.
		launcher.mHotSeat.getChildAt(0).performClick();
		assertEquals(Intent.ACTION_DIAL, Shadows.shadowOf(launcher).getNextStartedActivity().getAction());
	}

	@Test
	public void tappedAppLaunchesAndComesFirstInRecentAppsAfterARestart() throws Exception {
		// Built directly, without StartLauncher's net-app wait, and the controller is kept so the
		// instance can be destroyed.
		ActivityController<Launcher> first = Robolectric.buildActivity(Launcher.class).setup();
		Launcher launcher = first.get();
		StandIn.WaitFor(() -> launcher.mWorkspace.getCellLayoutByClassId(3) != null);
		Tap(launcher, 2, "相机");
		assertEquals("com.android.camera", Shadows.shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
		Tap(launcher, 3, "计算器");
		assertEquals("com.android.calculator2", Shadows.shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());

		// destroy() takes the first instance through its teardown before the second starts.
		first.destroy();
		final Launcher again = StartLauncher();
		// 销毁的桌面不再监听未接来电
		assertEquals(1, Shadows.shadowOf(again.getContentResolver()).getContentObservers(CallLog.Calls.CONTENT_URI).size());
		CellLayout recent = again.mWorkspace.getCellLayoutByClassId(CellLayout.LOCAL_CLASS_ID_RECENT);
		// The app tapped last comes first.
		assertEquals("计算器", recent.m_curNaviDetail.getLocalList().get(0).getLabel());
		assertEquals("相机", recent.m_curNaviDetail.getLocalList().get(1).getLabel());
		Tap(again, CellLayout.LOCAL_CLASS_ID_RECENT, "相机");
		// Tapping the camera on the recent page moves it back to the front of the stored list.
		assertEquals("com.android.camera", DSManager.Instance().GetAllRecentListFromDB().get(0).mstrPakageID);
	}

	@Test
	public void appWithAnAdaptiveIconHasItsTile() throws Exception {
		// Installs a compass app and makes its app_icon resolve to an AdaptiveIconDrawable with
		// two 108x108 bitmap layers, so the tile must cope with an icon that is not a plain
		// bitmap.
		StandIn.Install("com.ky.tool.compass", "指南针", 1);
		Bitmap layer = Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888);
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addDrawableResolution("com.ky.tool.compass",
				R.drawable.app_icon, new AdaptiveIconDrawable(new BitmapDrawable(res, layer), new BitmapDrawable(res, layer)));
		Launcher launcher = StartLauncher();
		CellLayout other = launcher.mWorkspace.getCellLayoutByClassId(CellLayout.LOCAL_CLASS_ID_OTHER);
		// Waits for the compass on the LOCAL_CLASS_ID_OTHER page, then checks that its tile has an
		// icon.
		StandIn.WaitFor(() -> other.m_curNaviDetail.getInfo_LocalAppsByPkgname("com.ky.tool.compass") != null);
		assertTrue(other.m_curNaviDetail.getInfo_LocalAppsByPkgname("com.ky.tool.compass").getIcon() != null);
	}

	@Test
	public void tappedNetAppDownloadsWithProgressThenAsksTheInstaller() throws Exception {
		StandIn.SetNetwork(ConnectivityManager.TYPE_WIFI);
		// 8192 bytes per second keeps the download going long enough to see partial progress.
		mServer.mBytesPerSecond = 8192;
		final Launcher launcher = StartLauncher();
		Tap(launcher, 1, "泡泡龙");
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is what starts the download.
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		final CellLayout games = launcher.mWorkspace.getCellLayoutByClassId(1);
		StandIn.WaitFor(() -> games.m_curNaviDetail.getLocalAppsInfoById(1001) != null
				&& games.m_curNaviDetail.getLocalAppsInfoById(1001).m_nProgress > 0);
		Info_LocalApps tile = games.m_curNaviDetail.getLocalAppsInfoById(1001);
		assertEquals(Info_LocalApps.STATUS_DOWNLOADING, tile.getStatus());
		int pos = games.m_curNaviDetail.getLocalList().indexOf(tile);
		// While downloading, the tile's name view shows a percentage.
		String label = ((TextView) games.mGridView.getChildAt(pos).findViewById(R.id.v_name)).getText().toString();
		assertTrue(label, label.endsWith("%"));

		// Once the file is complete, the launcher starts the installer with the APK path as data
		// and 1001 as the KEY_KYID extra.
		StandIn.WaitFor(() -> tile.getStatus() == Info_LocalApps.STATUS_DOWNLOADED_UNINSTALLED);
		Intent installer = Shadows.shadowOf(launcher).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(1001, installer.getIntExtra(BaseActivity.KEY_KYID, 0));
		assertEquals(tile.m_strApkPath, installer.getData().getPath());

		// 安装完成后成为已安装的应用, 卸载后从页面移除
		StandIn.Install("com.ky.game.bubble", "泡泡龙", 3);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.ky.game.bubble")));
		StandIn.WaitFor(() -> games.m_curNaviDetail.getInfo_LocalAppsByPkgname("com.ky.game.bubble").isInstalled());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.ky.game.bubble")));
		StandIn.WaitFor(() -> games.m_curNaviDetail.getInfo_LocalAppsByPkgname("com.ky.game.bubble") == null);
	}

	@Test
	public void quickMenuTogglesTheRingerMode() throws Exception {
		Launcher launcher = StartLauncher();
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// Each menu key press shows the popup, and getPopup is read again after the second press.
		launcher.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		View menu = PopupWindowUtil.getPopup().getContentView();
		menu.findViewById(R.id.rl_silentmode).performClick();
		// From NORMAL, the silent row sets SILENT; the vibrate row then sets VIBRATE.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

		launcher.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindowUtil.getPopup().getContentView().findViewById(R.id.rl_vibratemode).performClick();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}
}
