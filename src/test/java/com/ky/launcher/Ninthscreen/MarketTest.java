/*
 * Drives the launcher's market screens through Robolectric against the local MarketServer that
 * StandIn.Phone starts, beginning at the home screen's market button and going through category
 * pages, subclass and app lists, app details, downloads and search. Each test gets a new Launcher
 * from setUp and then moves one activity at a time. A click only records the started intent,
 * StandIn.Next builds the activity that intent names, and StandIn.WaitFor idles the main looper
 * until the server's answers are on screen. The helpers synthesize item clicks, swipes and row
 * lookups by title, and DrawnWidth measures how much of a view paints non-transparent pixels.
 */
package com.ky.launcher.Ninthscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ky.launcher.BaseActivity;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.Launcher;
import com.ky.launcher.LauncherTest;
import com.ky.launcher.R;
import com.ky.launcher.StandIn;
import com.ky.launcher.data.AppDownInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	private Launcher mLauncher;

	@Before
	public void setUp() throws Exception {
		// This must run before the launcher starts: it points the server setting at the local
		// MarketServer, installs the phone apps and marks the first-run guide as seen, so
		// StartLauncher opens the home screen instead of the guide.
		StandIn.Phone();
		mLauncher = LauncherTest.StartLauncher();
	}

	/** the market, opened from the home screen's market button */
	MarketMainScreen OpenMarket() throws Exception {
		// The click only records the started intent; StandIn.Next then builds the market from it
		// and fails if some other activity was started.
		mLauncher.mWorkspace.getCurShowLayout().mMoreView.performClick();
		final MarketMainScreen market = StandIn.Next(mLauncher, MarketMainScreen.class);
		// The categories arrive asynchronously, so waiting for m_ScreenData to be non-null keeps
		// callers from reading an empty market.
		StandIn.WaitFor(() -> market.m_ScreenData != null);
		return market;
	}

	/**
	 * Waits until a child exists at this index, then uses the child index as the adapter position,
	 * which matches only while the list is scrolled to its top.
	 */
	static void Click(AdapterView<?> list, int position) throws Exception {
		StandIn.WaitFor(() -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	/**
	 * Sends a straight-line drag of eleven touch events: DOWN at step 0, MOVE at steps 1 to 9 and
	 * UP at step 10, 10 ms of event time apart with 20 ms of drawn looper time between them, then
	 * 1 s more so a fling or page snap can settle; the offsets are relative to the view's corner
	 * in the window.
	 */
	static void Swipe(Activity activity, View view, int fromX, int toX, int fromY, int toY) {
		int[] loc = new int[2];
		view.getLocationInWindow(loc);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Each step is interpolated with integer division: for fromX 600 and toX 100, step 3
			// gives 600 + (-500)*3/10 = 450 pixels right of the view's left edge.
			MotionEvent ev = MotionEvent.obtain(t, t + i * 10, action, loc[0] + fromX + (toX - fromX) * i / 10,
					loc[1] + fromY + (toY - fromY) * i / 10, 0);
			activity.dispatchTouchEvent(ev);
			// MotionEvent.obtain draws from a shared pool, so each event goes back to it once
			// dispatched.
			ev.recycle();
			StandIn.Run(activity, 20);
		}
		StandIn.Run(activity, 1000);
	}

	@Test
	public void marketShowsTheCategoriesInPages() throws Exception {
		MarketMainScreen market = OpenMarket();
		TextView pageInfo = (TextView) market.findViewById(R.id.page_info);
		// The catalogue's categories fill two pages, and the indicator counts from 1.
		assertEquals("1/2", pageInfo.getText().toString());
		ScrollLayout pages = (ScrollLayout) market.findViewById(R.id.ScrollLayoutTest);
		assertEquals(2, pages.getChildCount());
		assertEquals("游戏", market.m_ScreenData.get(0).m_strName);
		// Waits until eight image URLs map to local paths and item 7's drawable is no longer the
		// same object as item 0's, so the icons on both pages have been replaced.
		StandIn.WaitFor(() -> market.m_ScreenData.get(7).m_theDrawable != market.m_ScreenData.get(0).m_theDrawable
				&& market.m_mapImageUrlLocalPath.size() == 8);
		// Dragging from x 600 to x 100 at a fixed y moves left, which turns to the second page.
		Swipe(market, pages, 600, 100, 300, 300);
		assertEquals("2/2", pageInfo.getText().toString());
		market.findViewById(R.id.market_title1).performClick();
		assertTrue(market.isFinishing());
	}

	@Test
	public void categoryWithSubclassesLeadsToAnAppListThatLoadsMore() throws Exception {
		MarketMainScreen market = OpenMarket();
		ScrollLayout pages = (ScrollLayout) market.findViewById(R.id.ScrollLayoutTest);
		// The first tile on the first page, 游戏, has subclasses, so it opens ClickCategory and not
		// an app list.
		Click((GridView) pages.getChildAt(0), 0);
		ClickCategory category = StandIn.Next(market, ClickCategory.class);
		ListView subclasses = (ListView) category.findViewById(R.id.last_screen_list);
		assertEquals(2, subclasses.getCount());
		Click(subclasses, 0);
		final ShowCategoryContent apps = StandIn.Next(category, ShowCategoryContent.class);
		final PullListView list = (PullListView) apps.findViewById(R.id.list_view);
		// The first load gives 11 rows; the upward pull from y 900 to y 100 goes past the list's
		// end and loads more, which brings the adapter to 15.
		StandIn.WaitFor(() -> list.m_adapter != null && list.m_adapter.getCount() == 11);
		// Half a second of drawing lays the rows out before the pull.
		StandIn.Run(apps, 500);
		Swipe(apps, list, 300, 300, 900, 100);
		StandIn.WaitFor(() -> list.m_adapter.getCount() == 15);
		// 名字里有空格的子类(棋牌 天地)也能打开
		Click(subclasses, 1);
		assertEquals("棋牌天地", ((TextView) StandIn.Next(category, ShowCategoryContent.class).findViewById(R.id.txt)).getText().toString());
		// The return button finishes the category screen.
		category.findViewById(R.id.btn_return).performClick();
		assertTrue(category.isFinishing());
	}

	/** the app list of a category without subclasses (影音) */
	ShowCategoryContent OpenPlainCategory() throws Exception {
		MarketMainScreen market = OpenMarket();
		ScrollLayout pages = (ScrollLayout) market.findViewById(R.id.ScrollLayoutTest);
		// Position 1 is 影音, which has no subclasses, so its app list opens straight from the
		// market.
		Click((GridView) pages.getChildAt(0), 1);
		final ShowCategoryContent apps = StandIn.Next(market, ShowCategoryContent.class);
		final PullListView list = (PullListView) apps.findViewById(R.id.list_view);
		// Waits for the 4 apps and also for the 音乐 row to be laid out, since the callers find rows
		// by their title.
		StandIn.WaitFor(() -> list.m_adapter != null && list.m_adapter.getCount() == 4 && Row(list, "音乐") != null);
		return apps;
	}

	/** the list row showing this app */
	static View Row(ListView list, String title) {
		// Only laid-out children are searched, so a row scrolled off screen gives null; the first
		// child whose title view matches wins, and children without a title view are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.title);
			if (name != null && title.equals(name.getText().toString()))
				return list.getChildAt(i);
		}
		return null;
	}

	@Test
	public void categoryWithoutSubclassesListsItsApps() throws Exception {
		ShowCategoryContent apps = OpenPlainCategory();
		assertEquals("影音", ((TextView) apps.findViewById(R.id.txt)).getText().toString());
		// 没有截图的应用也显示详情
		ListView list = (ListView) apps.findViewById(R.id.list_view);
		View row = Row(list, "收音机");
		// The position is the child index plus the first visible position, so it stays correct
		// after scrolling.
		list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
		final AppIntroduce detail = StandIn.Next(apps, AppIntroduce.class);
		// The intro text loads asynchronously, so the check waits for a known phrase instead of
		// reading the text at once.
		StandIn.WaitFor(() -> ((TextView) detail.findViewById(R.id.app_intro_text_text)).getText().toString().contains("收听各地电台"));
		assertEquals("收音机", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		apps.findViewById(R.id.btn_return).performClick();
		assertTrue(apps.isFinishing());
	}

	/** how many pixels wide the view's drawing is */
	static int DrawnWidth(View view) {
		// Draws the view into a bitmap of its own size and finds the leftmost and rightmost
		// columns holding any pixel with non-zero alpha. A fully transparent view leaves left at
		// the width and right at -1, giving minus the width; a view painted only in columns 5 to
		// 44 gives 40.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int left = bitmap.getWidth(), right = -1;
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
					left = Math.min(left, x);
					right = x;
				}
		return right - left + 1;
	}

	/**
	 * NATIVE graphics mode makes the canvas really rasterise, which DrawnWidth needs in order to
	 * see the ring's pixels.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listDownloadsPausesResumesAndInstalls() throws Exception {
		// Wi-Fi avoids the mobile traffic question, and 8192 bytes per second keeps the download
		// running while its progress is read and paused.
		StandIn.SetNetwork(ConnectivityManager.TYPE_WIFI);
		StandIn.mServer.mBytesPerSecond = 8192;
		ShowCategoryContent apps = OpenPlainCategory();
		final ListView list = (ListView) apps.findViewById(R.id.list_view);
		Row(list, "音乐").findViewById(R.id.view_btn).performClick();
		// The status starts with the progress string once the download is running; State gives ""
		// while the row isn't laid out, so the wait continues instead of throwing.
		StandIn.WaitFor(() -> State(list, "音乐").startsWith(apps.getString(R.string.app_down_progress)));
		// the ring fills its view, not a speck
		StandIn.Run(apps, 100);
		View ring = Row(list, "音乐").findViewById(R.id.item_progress);
		// More than three quarters of the width must be painted, for example over 75 columns of a
		// 100-pixel view.
		assertTrue(DrawnWidth(ring) > ring.getWidth() * 3 / 4);
		// A tap on the ring pauses the download, and the status becomes the stop string.
		ring.performClick();
		StandIn.WaitFor(() -> State(list, "音乐").equals(apps.getString(R.string.app_down_stop)));
		// The rate goes back to 0, the value StandIn.Start leaves, before the ring is tapped again
		// to resume; the row then shows its install button.
		StandIn.mServer.mBytesPerSecond = 0;
		Row(list, "音乐").findViewById(R.id.item_progress).performClick();
		StandIn.WaitFor(() -> Row(list, "音乐").findViewById(R.id.view_btn_un_install).getVisibility() == View.VISIBLE);
		Row(list, "音乐").findViewById(R.id.view_btn_un_install).performClick();
		// The install button starts an activity whose intent carries the app's id 2002 under
		// KEY_KYID.
		Intent installer = Shadows.shadowOf(apps).getNextStartedActivity();
		assertEquals(2002, installer.getIntExtra(BaseActivity.KEY_KYID, 0));
		// Registering the package and broadcasting ACTION_PACKAGE_ADDED, as the system does after
		// an install, lets the row switch to its installed view.
		StandIn.Install("com.ky.media.music", "音乐", 4);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.ky.media.music")));
		StandIn.WaitFor(() -> Row(list, "音乐").findViewById(R.id.view_btn_install_sucess).getVisibility() == View.VISIBLE);
	}

	@Test
	public void mobileNetworkAsksBeforeTheDownload() throws Exception {
		// On a mobile network the download asks about traffic before it starts.
		StandIn.SetNetwork(ConnectivityManager.TYPE_MOBILE);
		ShowCategoryContent apps = OpenPlainCategory();
		final ListView list = (ListView) apps.findViewById(R.id.list_view);
		Row(list, "收音机").findViewById(R.id.view_btn).performClick();
		// getLatestAlertDialog returns the most recently shown dialog, so comparing it with ask
		// below shows that a second dialog was opened.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(apps.getString(R.string.note_traffic_consumption), Shadows.shadowOf(ask).getMessage().toString());
		// 返回键取消后再点仍会询问
		ask.onBackPressed();
		StandIn.Run(apps, 100);
		Row(list, "收音机").findViewById(R.id.view_btn).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != ask);
		ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming starts the download, and the row then reaches its install button.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.WaitFor(() -> Row(list, "收音机").findViewById(R.id.view_btn_un_install).getVisibility() == View.VISIBLE);
	}

	/**
	 * Returns the row's download status text, or "" when the row isn't laid out, so WaitFor
	 * conditions don't throw on a missing row.
	 */
	static String State(ListView list, String title) {
		View row = Row(list, title);
		return row == null ? "" : ((TextView) row.findViewById(R.id.app_down_info)).getText().toString();
	}

	@Test
	public void appDetailShowsIntroScreenshotsAndInfoThenDownloadsAndInstalls() throws Exception {
		StandIn.SetNetwork(ConnectivityManager.TYPE_WIFI);
		StandIn.mServer.mBytesPerSecond = 8192;
		ShowCategoryContent apps = OpenPlainCategory();
		ListView list = (ListView) apps.findViewById(R.id.list_view);
		View row = Row(list, "音乐");
		list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
		final AppIntroduce detail = StandIn.Next(apps, AppIntroduce.class);
		final TextView intro = (TextView) detail.findViewById(R.id.app_intro_text_text);
		StandIn.WaitFor(() -> intro.getText().toString().contains("海量歌曲在线听"));
		ViewPager shots = (ViewPager) detail.findViewById(R.id.vp);
		assertEquals(2, shots.getAdapter().getCount());

		// 点截图全屏显示, 返回键回到详情
		StandIn.Run(detail, 200);
		((View) shots.getAdapter().instantiateItem(shots, 0)).performClick();
		View info = detail.findViewById(R.id.btn_click);
		final View install = detail.findViewById(R.id.img_app_intro_install);
		// While a screenshot fills the screen the install button is hidden; back restores the
		// detail layout without finishing the activity.
		assertTrue(!install.isShown());
		// 音量键留给系统
		assertTrue(!detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(install.isShown() && detail.findViewById(R.id.text_app_classify_size).isShown());
		assertTrue(!detail.isFinishing());
		info.performClick();
		// The info button shows a popup, read from Robolectric's record of the latest popup
		// window.
		PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("版本：4", ((TextView) pop.getContentView().findViewById(R.id.text_version)).getText().toString());
		pop.dismiss();

		// 下载, 暂停, 继续, 安装
		final View ring = detail.findViewById(R.id.install_progress);
		// Install starts the download and shows the ring in place of the button.
		install.performClick();
		StandIn.WaitFor(() -> ring.getVisibility() == View.VISIBLE);
		ring.performClick();
		// The download record for 2002 may not exist right after the tap, so the null check comes
		// first.
		StandIn.WaitFor(() -> DSManager.Instance().GetAppDownInfo(2002) != null
				&& DSManager.Instance().GetAppDownInfo(2002).mAppDownType == AppDownInfo.DOWN_STOP);
		// the stop state reaches the screen right after the row is written
		StandIn.Run(detail, 200);
		StandIn.mServer.mBytesPerSecond = 0;
		ring.performClick();
		// After resuming, the download ends with the ring gone and the install button back.
		StandIn.WaitFor(() -> install.getVisibility() == View.VISIBLE && ring.getVisibility() == View.GONE);
		install.performClick();
		// The installer intent carries id 2002, the same as in the list row test.
		Intent installer = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(2002, installer.getIntExtra(BaseActivity.KEY_KYID, 0));
		detail.findViewById(R.id.btn_finish_app_intro).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void searchAsYouTypeOpensDetailsAndTheFullResultList() throws Exception {
		MarketMainScreen market = OpenMarket();
		market.findViewById(R.id.image_search_1).performClick();
		final SearchActivity search = StandIn.Next(market, SearchActivity.class);
		EditText edit = (EditText) search.findViewById(R.id.pop_edit_search);
		// Typing alone starts the search; 11 suggestions come back and are laid out.
		edit.setText("game");
		final ListView results = (ListView) search.findViewById(R.id.list);
		StandIn.WaitFor(() -> results.getCount() == 11 && results.getChildCount() > 0);

		// The keyboard's search action opens the full result list, which loads more on a pull just
		// as the category lists do.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ShowCategoryContent all = StandIn.Next(search, ShowCategoryContent.class);
		assertEquals("搜索结果", ((TextView) all.findViewById(R.id.txt)).getText().toString());
		final PullListView list = (PullListView) all.findViewById(R.id.list_view);
		StandIn.WaitFor(() -> list.m_adapter != null && list.m_adapter.getCount() == 11);
		StandIn.Run(all, 500);
		Swipe(all, list, 300, 300, 900, 100);
		StandIn.WaitFor(() -> list.m_adapter.getCount() == 15);

		// The app name is the second child of the first child of the first result row.
		TextView first = (TextView) ((ViewGroup) ((ViewGroup) results.getChildAt(0)).getChildAt(0)).getChildAt(1);
		assertEquals("泡泡龙", first.getText().toString());
		// Clicking a suggestion starts the detail screen for app 1001, passed under the AppID
		// extra.
		results.getChildAt(0).performClick();
		Intent detail = Shadows.shadowOf(search).getNextStartedActivity();
		assertEquals(AppIntroduce.class.getName(), detail.getComponent().getClassName());
		assertEquals(1001, detail.getIntExtra("AppID", 0));
		// normal_image1 finishes the search screen.
		search.findViewById(R.id.normal_image1).performClick();
		assertTrue(search.isFinishing());
	}
}
