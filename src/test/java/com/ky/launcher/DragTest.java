/*
 * Drives drag and drop on the Launcher home screen with synthetic touch events and checks where
 * icons end up: in the page's Info_NaviDetails, in the recent list from DSManager, and after a
 * fresh StartLauncher. Show switches the page and forces touch mode. Drag builds a gesture from
 * Touch steps and calls the grid's long-click listener directly. Labels turns a page's local apps
 * into one string for comparison. WithRecentApps fills the recent page by tapping two apps and
 * restarting.
 */
package com.ky.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.dataThing.Info_LocalApps;
import com.ky.launcher.dataThing.Info_NaviDetails;
import com.ky.launcher.dragThing.DragableGridView;
import com.ky.launcher.viewThing.CellLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;


import marketserver.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class DragTest {

	private MarketServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.Phone();
	}

	/** the home screen in touch mode, showing the page of this class */
	static Launcher Show(Launcher launcher, int classId) throws Exception {
		// Forces touch mode by writing mInTouchMode on the decor view's private mAttachInfo
		// through reflection, because no real touch has set it.
		Object attachInfo = ReflectionHelpers.getField(launcher.getWindow().getDecorView(), "mAttachInfo");
		ReflectionHelpers.setField(attachInfo, "mInTouchMode", true);
		final CellLayout cell = launcher.mWorkspace.getCellLayoutByClassId(classId);
		launcher.mWorkspace.setCurrentItem(cell.getPageId(), false);
		// Waits for more than one tile, since the tests use children 0 and 1.
		StandIn.WaitFor(() -> cell.mGridView.getChildCount() > 1);
		return launcher;
	}

	static void Touch(Launcher launcher, int action, int[] xy) {
		// The down time and the event time are both now; StandIn.Run(launcher, 700) after each
		// event lets the launcher handle it before the next one.
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, xy[0], xy[1], 0);
		launcher.dispatchTouchEvent(ev);
		ev.recycle();
		StandIn.Run(launcher, 700);
	}

	/**
	 * Window coordinates of the view's middle; for example, a 100x120 tile at (40, 200) gives (90,
	 * 260), and integer division drops halves.
	 */
	static int[] Center(View v) {
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		return new int[] { loc[0] + v.getWidth() / 2, loc[1] + v.getHeight() / 2 };
	}

	/** long-presses the tile, moves through the points and lifts the finger at the last one */
	static void Drag(Launcher launcher, View tile, int[]... points) {
		Touch(launcher, MotionEvent.ACTION_DOWN, Center(tile));
		// the long press, as the list view reports it
		DragableGridView grid = (DragableGridView) tile.getParent();
		grid.getOnItemLongClickListener().onItemLongClick(grid, tile, grid.indexOfChild(tile), 0);
		// the layer takes the finger over with the first move
		Touch(launcher, MotionEvent.ACTION_MOVE, Center(tile));
		// Each point becomes one move, and the finger lifts at the last point, so a one-point drag
		// moves there and then drops.
		for (int[] point : points)
			Touch(launcher, MotionEvent.ACTION_MOVE, point);
		Touch(launcher, MotionEvent.ACTION_UP, points[points.length - 1]);
		// A further 1000 after the lift lets the drop finish before the test asserts.
		StandIn.Run(launcher, 1000);
	}

	static String Labels(Info_NaviDetails navi) {
		StringBuilder sb = new StringBuilder();
		// A space goes only between labels: [A, B] gives "A B", and an empty page gives "".
		for (Info_LocalApps app : navi.getLocalList())
			sb.append(sb.length() > 0 ? " " : "").append(app.getLabel());
		return sb.toString();
	}

	/**
	 * Drop point that deleteZoneUninstallsForgetsOrCancels uses to delete icons.
	 */
	static final int[] DELETE_ZONE = { 360, 40 };

	@Test
	public void draggedIconKeepsItsNewPlaceAfterARestart() throws Exception {
		Launcher launcher = Show(LauncherTest.StartLauncher(), 3);
		CellLayout tools = launcher.mWorkspace.getCellLayoutByClassId(3);
		assertEquals("浏览器 计算器", Labels(tools.m_curNaviDetail));
		// Dropping the first of the two tool tiles onto the second swaps their order and ends the
		// drag.
		Drag(launcher, tools.mGridView.getChildAt(0), Center(tools.mGridView.getChildAt(1)));
		assertEquals("计算器 浏览器", Labels(tools.m_curNaviDetail));
		assertFalse(launcher.isDragging());

		// A new Launcher shows the swapped order, so the move was saved.
		Launcher again = LauncherTest.StartLauncher();
		assertEquals("计算器 浏览器", Labels(again.mWorkspace.getCellLayoutByClassId(3).m_curNaviDetail));
	}

	@Test
	public void iconDraggedToTheEdgeMovesToTheNextPage() throws Exception {
		Launcher launcher = Show(LauncherTest.StartLauncher(), 3);
		CellLayout tools = launcher.mWorkspace.getCellLayoutByClassId(3);
		CellLayout media = launcher.mWorkspace.getCellLayoutByClassId(2);
		// The move to (10, 600) at the left edge switches to the class 2 page, and the drop then
		// leaves the browser there and only the calculator on page 3.
		Drag(launcher, tools.mGridView.getChildAt(0), new int[] { 10, 600 }, Center(tools.mGridView.getChildAt(1)));
		assertEquals(media, launcher.mWorkspace.getCurShowLayout());
		assertEquals("计算器", Labels(tools.m_curNaviDetail));
		assertTrue(Labels(media.m_curNaviDetail), Labels(media.m_curNaviDetail).contains("浏览器"));

		Launcher again = LauncherTest.StartLauncher();
		assertTrue(Labels(again.mWorkspace.getCellLayoutByClassId(2).m_curNaviDetail).contains("浏览器"));
		assertEquals("计算器", Labels(again.mWorkspace.getCellLayoutByClassId(3).m_curNaviDetail));
	}

	/** taps the camera and the calculator, then restarts: the recent page shows them */
	private Launcher WithRecentApps() throws Exception {
		Launcher launcher = LauncherTest.StartLauncher();
		LauncherTest.Tap(launcher, 2, "相机");
		LauncherTest.Tap(launcher, 3, "计算器");
		// Clears the two launch intents so that later getNextStartedActivity calls see only what
		// the test starts.
		Shadows.shadowOf(launcher).clearNextStartedActivities();
		// The restart rebuilds the recent page from the two taps, with the latest first.
		return Show(LauncherTest.StartLauncher(), CellLayout.LOCAL_CLASS_ID_RECENT);
	}

	@Test
	public void recentAppsAreReorderedAndRefuseIconsFromOtherPages() throws Exception {
		Launcher launcher = WithRecentApps();
		CellLayout recent = launcher.mWorkspace.getCellLayoutByClassId(CellLayout.LOCAL_CLASS_ID_RECENT);
		assertEquals("计算器 相机", Labels(recent.m_curNaviDetail));
		// Swapping the two recent tiles reorders the stored recent list, putting the camera
		// package first.
		Drag(launcher, recent.mGridView.getChildAt(0), Center(recent.mGridView.getChildAt(1)));
		assertEquals("com.android.camera", DSManager.Instance().GetAllRecentListFromDB().get(0).mstrPakageID);
		assertEquals("com.android.calculator2", DSManager.Instance().GetAllRecentListFromDB().get(1).mstrPakageID);

		// 分类页的应用拖到边缘也到不了最近使用页
		Show(launcher, 1);
		CellLayout games = launcher.mWorkspace.getCellLayoutByClassId(1);
		// The edge move keeps the games page showing, the first game stays first, and the recent
		// order set above is unchanged.
		Drag(launcher, games.mGridView.getChildAt(0), new int[] { 10, 600 }, Center(games.mGridView.getChildAt(1)));
		assertEquals(games, launcher.mWorkspace.getCurShowLayout());
		assertEquals("相机 计算器", Labels(recent.m_curNaviDetail));
		assertEquals("连连看", games.m_curNaviDetail.getLocalList().get(0).getLabel());
		assertFalse(launcher.isDragging());
	}

	@Test
	public void deleteZoneUninstallsForgetsOrCancels() throws Exception {
		Launcher launcher = WithRecentApps();
		CellLayout recent = launcher.mWorkspace.getCellLayoutByClassId(CellLayout.LOCAL_CLASS_ID_RECENT);
		// A recent tile dropped on DELETE_ZONE is only removed from recent, leaving one tile and
		// one stored entry.
		Drag(launcher, recent.mGridView.getChildAt(0), DELETE_ZONE);
		assertEquals("相机", Labels(recent.m_curNaviDetail));
		assertEquals(1, DSManager.Instance().GetAllRecentListFromDB().size());

		Show(launcher, 3);
		CellLayout tools = launcher.mWorkspace.getCellLayoutByClassId(3);
		// An installed tool dropped there starts ACTION_DELETE with a "package:" URI for its
		// package.
		Drag(launcher, tools.mGridView.getChildAt(1), DELETE_ZONE);
		Intent uninstall = Shadows.shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.android.calculator2", uninstall.getDataString());

		// 正在下载的应用: 停止下载并删除记录
		StandIn.SetNetwork(ConnectivityManager.TYPE_WIFI);
		// The slow server keeps the download running while it is dragged.
		mServer.mBytesPerSecond = 2048;
		LauncherTest.Tap(launcher, 1, "泡泡龙");
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's negative button is what lets the download start here.
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		final CellLayout games = launcher.mWorkspace.getCellLayoutByClassId(1);
		StandIn.WaitFor(() -> games.m_curNaviDetail.getLocalAppsInfoById(1001) != null
				&& games.m_curNaviDetail.getLocalAppsInfoById(1001).m_nProgress > 0);
		Info_LocalApps tile = games.m_curNaviDetail.getLocalAppsInfoById(1001);
		// The grid child is found by the tile's index in the local list.
		Drag(launcher, games.mGridView.getChildAt(games.m_curNaviDetail.getLocalList().indexOf(tile)), DELETE_ZONE);
		// Both the tile and its download record are gone.
		assertNull(games.m_curNaviDetail.getLocalAppsInfoById(1001));
		assertNull(DSManager.Instance().GetAppDownInfo(1001));
	}

	@Test
	public void expandedPageShowsItsAppsOverFolderPages() throws Exception {
		Launcher launcher = Show(LauncherTest.StartLauncher(), 1);
		final CellLayout games = launcher.mWorkspace.getCellLayoutByClassId(1);
		// Expanding the games page opens the folder with two pages and a 1/2 indicator.
		games.mExpandView.performClick();
		StandIn.Run(launcher, 500);
		assertTrue(launcher.isFolderShowing());
		assertEquals(2, launcher.m_FolderLayout.mFolderView.getAdapter().getCount());
		assertEquals("1/2", games.mFolderPageIndexView.getText().toString());

		// Turning to page 2 must bring the net app count to 18, the indicator to 2/2, and bitmap
		// backgrounds to the folder blur view and the dock.
		launcher.m_FolderLayout.mFolderView.setCurrentItem(1);
		StandIn.Run(launcher, 2000);
		StandIn.WaitFor(() -> games.m_curNaviDetail.GetNetAppsCount() == 18);
		StandIn.WaitFor(() -> "2/2".equals(games.mFolderPageIndexView.getText().toString()));
		StandIn.WaitFor(() -> launcher.m_FolderLayout.findViewById(R.id.folder_blur_bg).getBackground() instanceof BitmapDrawable);
		assertTrue(launcher.mHotSeat.getBackground() instanceof BitmapDrawable);

		// Clicking the expand area closes the folder and hides the page indicator.
		games.mExpandView_click_area.performClick();
		assertFalse(launcher.isFolderShowing());
		assertEquals(View.GONE, games.mFolderPageIndexView.getVisibility());
	}
}
