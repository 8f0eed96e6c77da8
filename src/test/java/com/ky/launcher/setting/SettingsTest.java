/*
 * Drives the settings screen, opened from the home screen's 桌面设置 tile, and the screens it opens,
 * against the local MarketServer. setUp installs the phone apps plus a cleaning tool at version 3,
 * selects Wi-Fi and starts the launcher. The tests then change the network or the server's rate,
 * click views, follow started intents with StandIn.Next and wait for asynchronous results with
 * StandIn.WaitFor. They cover the stored toggles and how downloads follow them, app updates, the
 * launcher's own update, page order kept across launcher starts, feedback, and the first-run
 * guide.
 */
package com.ky.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ky.launcher.BaseActivity;
import com.ky.launcher.ConfigManager.ConfigConstant;
import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.Launcher;
import com.ky.launcher.LauncherTest;
import com.ky.launcher.Ninthscreen.AppIntroduce;
import com.ky.launcher.R;
import com.ky.launcher.StandIn;
import com.ky.launcher.viewThing.CellLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import marketserver.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * This is the same static server StandIn keeps, so tests can change its rate and read the
	 * suggestions it received.
	 */
	private MarketServer mServer;
	private Launcher mLauncher;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.Phone();
		StandIn.Install("com.ky.tool.clean", "清理大师", 3);
		// Wi-Fi by default; the toggle test switches to mobile after the settings screen is open.
		StandIn.SetNetwork(ConnectivityManager.TYPE_WIFI);
		mLauncher = LauncherTest.StartLauncher();
	}

	/** the settings, opened from the home screen's settings tile */
	SettingActivity OpenSettings() throws Exception {
		// The tile is found by its label on the page with class id LOCAL_CLASS_ID_OTHER, and the
		// settings activity is then built from the intent the tap started.
		LauncherTest.Tap(mLauncher, CellLayout.LOCAL_CLASS_ID_OTHER, "桌面设置");
		return StandIn.Next(mLauncher, SettingActivity.class);
	}

	/**
	 * Casts the stored value to Boolean, so the key must hold a boolean; def is passed through to
	 * getValueFromConfigFile.
	 */
	static boolean Config(String key, boolean def) {
		return (Boolean) ConfigManager.Instance().getValueFromConfigFile(key, def);
	}

	@Test
	public void togglesAreKeptAndDownloadsFollowThem() throws Exception {
		SettingActivity settings = OpenSettings();
		StandIn.SetNetwork(ConnectivityManager.TYPE_MOBILE);
		// StartDown's result follows the toggle: 2 while mobile downloads are off, 0 once the
		// toggle has turned them on.
		assertEquals(2, DSManager.Instance().StartDown(3001));
		settings.findViewById(R.id.ib_activity_setting_allow_download).performClick();
		assertTrue(Config(ConfigConstant.KEY_ALLOWDOWNLOAD, false));
		// At 1024 bytes per second, download 3001 is still running when the toggle is turned off
		// again below, so there is a download to stop.
		mServer.mBytesPerSecond = 1024;
		assertEquals(0, DSManager.Instance().StartDown(3001));

		settings.findViewById(R.id.ib_activity_setting_auto_update).performClick();
		assertFalse(Config(ConfigConstant.KEY_AUTOUPDATE, true));
		settings.findViewById(R.id.ib_activity_setting_auto_download).performClick();
		assertFalse(Config(ConfigConstant.KEY_AUTODOWNLOAD, true));
		// 不再允许用流量下载: 正在进行的下载停止
		settings.findViewById(R.id.ib_activity_setting_allow_download).performClick();
		// The record for 3001 moves to type 3 once the toggle has stopped it; the update test
		// waits for the same value after stopping all.
		StandIn.WaitFor(() -> DSManager.Instance().GetAppDownInfo(3001).mAppDownType == 3);
	}

	@Test
	public void appUpdatesAreCountedDownloadedStoppedAndInstalled() throws Exception {
		final SettingActivity settings = OpenSettings();
		final TextView count = (TextView) settings.findViewById(R.id.tv_activity_setting_update_count);
		// The count is filled in asynchronously, so the wait covers both its visibility and its
		// text.
		StandIn.WaitFor(() -> count.getVisibility() == View.VISIBLE && "2".equals(count.getText().toString()));
		settings.findViewById(R.id.rl_activity_setting_update).performClick();
		AppUpdateActivity updates = StandIn.Next(settings, AppUpdateActivity.class);
		ViewGroup rows = (ViewGroup) updates.findViewById(R.id.download_listview_lin);
		assertEquals(2, rows.getChildCount());
		// The first row is 连连看, the link game installed at version 2.
		final View link = rows.getChildAt(0);
		assertEquals("连连看", ((TextView) link.findViewById(R.id.tv_app_name_item_appupdate)).getText().toString());

		mServer.mBytesPerSecond = 8192;
		final CustomProgressView ring = (CustomProgressView) link.findViewById(R.id.mypro_install_view);
		// The same ring view moves on with each click: start, stop, resume, then install once
		// downloaded; each wait reads the flags the view keeps.
		ring.performClick();
		StandIn.WaitFor(() -> ring.m_isStart && !ring.m_isStop);
		ring.performClick();
		StandIn.WaitFor(() -> ring.m_isStop);
		mServer.mBytesPerSecond = 0;
		ring.performClick();
		StandIn.WaitFor(() -> ring.m_isSuccess_download);
		// When the download completes, the installer for 1002 opens on its own, and tapping the
		// finished ring opens it again.
		Intent installer = Shadows.shadowOf(updates).getNextStartedActivity();
		assertEquals(1002, installer.getIntExtra(BaseActivity.KEY_KYID, 0));
		ring.performClick();
		assertEquals(1002, Shadows.shadowOf(updates).getNextStartedActivity().getIntExtra(BaseActivity.KEY_KYID, 0));

		// 全部更新, 再全部停止
		mServer.mBytesPerSecond = 2048;
		TextView all = (TextView) updates.findViewById(R.id.tv_all_uodate);
		// The button's label changes to all_stop right away, while the download records change
		// later, so the wait for 3002 to reach type 1 follows.
		all.performClick();
		assertEquals(updates.getString(R.string.all_stop), all.getText().toString());
		StandIn.WaitFor(() -> DSManager.Instance().GetAppDownInfo(3002) != null
				&& DSManager.Instance().GetAppDownInfo(3002).mAppDownType == 1);
		all.performClick();
		assertEquals(updates.getString(R.string.all_update), all.getText().toString());
		StandIn.WaitFor(() -> DSManager.Instance().GetAppDownInfo(3002) != null
				&& DSManager.Instance().GetAppDownInfo(3002).mAppDownType == 3);

		// Clicking the row itself, not its ring, opens the app detail for that row's id.
		rows.getChildAt(1).performClick();
		Intent detail = Shadows.shadowOf(updates).getNextStartedActivity();
		assertEquals(AppIntroduce.class.getName(), detail.getComponent().getClassName());
		assertEquals(3002, detail.getIntExtra("AppID", 0));
	}

	@Test
	public void newLauncherVersionIsDownloadedWithProgressThenInstalled() throws Exception {
		final SettingActivity settings = OpenSettings();
		final SettingViewTwo version = (SettingViewTwo) settings.findViewById(R.id.sv_activity_setting_check_version);
		final TextView title = (TextView) version.findViewById(R.id.tv_setting_view_two_title_two);
		View check = settings.findViewById(R.id.rl_activity_setting_check_version);
		// 启动时已查到新版本, 第一次点击就开始下载
		mServer.mBytesPerSecond = 16384;
		check.performClick();
		// The title must equal find_new_version formatted with "2" exactly.
		StandIn.WaitFor(() -> title.getText().toString().equals(settings.getString(R.string.find_new_version, "2")));
		check.performClick();
		final TextView progress = (TextView) settings.findViewById(R.id.tv_activity_setting_current_progress);
		// The progress must be visible and no longer show 0 before the wait for completion begins.
		StandIn.WaitFor(() -> progress.getVisibility() == View.VISIBLE && !progress.getText().toString().equals(settings.getString(R.string.current_progress, 0)));
		StandIn.WaitFor(() -> title.getText().toString().equals(settings.getString(R.string.qs_version_complete_install)));
		// After completion, a further click starts the package installer on the downloaded
		// launcher2.apk.
		check.performClick();
		Intent installer = Shadows.shadowOf(settings).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installer.getData().getPath().endsWith("launcher2.apk"));
	}

	@Test
	public void reorderedPagesAreSavedAndShownOnTheHomeScreen() throws Exception {
		SettingActivity settings = OpenSettings();
		// 页面读出之前点编辑不响应
		PausedExecutorService load = new PausedExecutorService();
		// With AsyncTasks held in a paused executor the pages never load, so the edit click finds
		// nothing and the label stays editor.
		ShadowPausedAsyncTask.overrideExecutor(load);
		settings.findViewById(R.id.rl_activity_setting_screen_setting).performClick();
		final ScreenSettingActivity order = StandIn.Next(settings, ScreenSettingActivity.class);
		TextView button = (TextView) order.findViewById(R.id.tv_activity_screen_setting_editor_commit);
		button.performClick();
		assertEquals(order.getString(R.string.editor), button.getText().toString());
		// Restoring the default executor and running the held tasks loads the three pages.
		ShadowPausedAsyncTask.overrideExecutor(null);
		load.runAll();
		final DragGridView grid = (DragGridView) order.findViewById(R.id.gv_activity_screen_setting_editor);
		StandIn.WaitFor(() -> grid.getChildCount() == 3);
		// Drawing for 200 ms lays out the grid's children before edit mode begins.
		StandIn.Run(order, 200);
		button.performClick();
		assertEquals(order.getString(R.string.commit), button.getText().toString());
		// 把第一页(游戏)拖到最后
		Drag(order, grid, grid.getChildAt(0), grid.getChildAt(2), 10);
		assertEquals("影音", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_drag_list_item_image)).getText().toString());
		// 一下子跳过中间一项: 两项互换(影音与游戏)
		Drag(order, grid, grid.getChildAt(0), grid.getChildAt(2), 1);
		assertEquals("游戏", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_drag_list_item_image)).getText().toString());
		assertEquals("影音", ((TextView) grid.getChildAt(2).findViewById(R.id.tv_drag_list_item_image)).getText().toString());
		button.performClick();
		assertTrue(order.isFinishing());
		// These are the workspace pages' class ids in order, with the new order 1, 3, 2 between -1
		// and -2; a newly started launcher must read back the same order.
		assertEquals("[-1, 1, 3, 2, -2]", Classes(mLauncher));
		assertEquals("[-1, 1, 3, 2, -2]", Classes(LauncherTest.StartLauncher()));
	}

	/**
	 * Lists the class ids in m_listWorkspace order, formatted by ArrayList.toString as "[a, b]".
	 */
	static String Classes(Launcher launcher) {
		ArrayList<Integer> classes = new ArrayList<Integer>();
		for (CellLayout cell : launcher.mWorkspace.m_listWorkspace)
			classes.add(cell.getClassId());
		return classes.toString();
	}

	/** presses, moves in this many steps and lifts */
	static void Drag(android.app.Activity activity, View grid, View from, View to, int moves) {
		int[] a = new int[2];
		int[] b = new int[2];
		from.getLocationInWindow(a);
		to.getLocationInWindow(b);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= moves + 1; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == moves + 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			int x = a[0] + from.getWidth() / 2 + (b[0] - a[0]) * Math.min(i, moves) / moves;
			int y = a[1] + from.getHeight() / 2 + (b[1] - a[1]) * Math.min(i, moves) / moves;
			MotionEvent ev = MotionEvent.obtain(t, t + i * 20, action, x, y, 0);
			activity.dispatchTouchEvent(ev);
			ev.recycle();
			StandIn.Run(activity, 20);
		}
	}

	@Test
	public void feedbackAboutPushAndBackToTheHomeScreen() throws Exception {
		SettingActivity settings = OpenSettings();
		settings.findViewById(R.id.rl_activity_setting_feed_back).performClick();
		FeedbackActivity feedback = StandIn.Next(settings, FeedbackActivity.class);
		// Committing with both fields empty keeps the screen open.
		feedback.findViewById(R.id.tv_feedback_commit).performClick();
		assertFalse(feedback.isFinishing());
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("图标再大一点");
		((EditText) feedback.findViewById(R.id.et_feedback_email)).setText("me@example.com");
		feedback.findViewById(R.id.tv_feedback_commit).performClick();
		assertTrue(feedback.isFinishing());
		// The server stores each suggestion as the content followed by the e-mail in parentheses.
		StandIn.WaitFor(() -> mServer.mSuggestions.size() == 1);
		assertEquals("图标再大一点 (me@example.com)", mServer.mSuggestions.get(0));

		settings.findViewById(R.id.rl_activity_setting_about).performClick();
		AboutActivity about = StandIn.Next(settings, AboutActivity.class);
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		settings.findViewById(R.id.rl_activity_setting_news_remind).performClick();
		assertNotNull(StandIn.Next(settings, PushActivity.class));

		// Back to launcher starts a home intent, which the test reads from the started intents.
		settings.findViewById(R.id.tv_back_launcher).performClick();
		Intent home = Shadows.shadowOf(settings).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void firstRunShowsTheGuideWhoseButtonEntersTheHomeScreen() throws Exception {
		// With the first-enter flag set, a new Launcher finishes at once and starts the guide;
		// entering from the guide clears the flag and starts the launcher again.
		ConfigManager.Instance().setValue(ConfigConstant.KEY_FIRSTENTER, true);
		Launcher first = Robolectric.buildActivity(Launcher.class).setup().get();
		assertTrue(first.isFinishing());
		GuideActivity guide = StandIn.Next(first, GuideActivity.class);
		guide.enter(null);
		assertFalse(Config(ConfigConstant.KEY_FIRSTENTER, true));
		assertTrue(guide.isFinishing());
		assertNotNull(StandIn.Next(guide, Launcher.class).mWorkspace);
	}
}
