/*
 * Drives DSManager against what StandIn.Start sets up before each test, collecting asynchronous
 * results through StandIn.Results and its Await. It covers market classes, paged app lists,
 * search, details and images, update checks, an unreachable server, the recent-apps table, and
 * listener events raised by broadcasts.
 */
package com.ky.launcher.DSManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.ky.launcher.ConfigManager.ConfigConstant;
import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.StandIn;
import com.ky.launcher.data.AppRecentInfo;
import com.ky.launcher.data.MarketClassInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.FileInputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DSManagerTest {

	/**
	 * Passed as the callback to every call; Await hands back the delivered results in turn.
	 */
	private final StandIn.Results mResults = new StandIn.Results();

	@Before
	public void setUp() throws Exception {
		StandIn.Start();
	}

	@Test
	public void classesAndPagedAppLists() throws Exception {
		DSManager.Instance().GetMarketClass(mResults);
		MarketClassResult classes = mResults.Await();
		assertEquals(1, classes.miNetError);
		assertEquals(IDSManager.DS_TYPE.E_DS_MARKETCLASS, classes.miType);
		MarketClassInfo games = classes.mClassList.get(0);
		assertEquals("游戏", games.mstrName);
		assertTrue(games.mbHasSubClass);
		assertEquals(2, games.mstrSubClassList.size());
		assertEquals(15, games.mstrSubClassList.get(0).miAppCount);
		assertTrue(!classes.mClassList.get(1).mbHasSubClass);

		// Expects 5 of class 11's 15 apps from this request, starting with id 1011.
		DSManager.Instance().GetMarketAppList(11, 10, 20, mResults);
		AppListResult page = mResults.Await();
		assertEquals(11, page.miClassID);
		assertEquals(15, page.miTotalCount);
		assertEquals(5, page.miAppCount);
		assertEquals(1011, page.mAppList.get(0).miKYID);

		DSManager.Instance().GetNaviAppList(0, 2, 0, 2, mResults);
		AppListResult navi = mResults.Await();
		assertEquals(IDSManager.DS_TYPE.E_DS_NAVIAPPLIST_NET, navi.miType);
		assertEquals(2, navi.miClassID);
		assertEquals(3, navi.miAppCount);
	}

	@Test
	public void searchEchoesTheTrimmedKey() throws Exception {
		// Leading and trailing spaces are expected to be trimmed from the echoed key.
		DSManager.Instance().QSSearch("  棋 ", 0, 10, mResults);
		SearchResult result = mResults.Await();
		assertEquals("棋", result.mstrKeyWord);
		assertEquals(2, result.miTotal);
		assertEquals("围棋", result.mAppList.get(1).mstrName);
	}

	@Test
	public void detailWithItsImages() throws Exception {
		DSManager.Instance().GetMarketAppList(11, 0, 0, mResults);
		AppListResult list = mResults.<AppListResult>Await();
		DSManager.Instance().GetAppDetailInfo(1001, list.mAppList.get(0).mstrDetailInfoUrl, mResults);
		AppDetailResult detail = mResults.Await();
		assertEquals("经典泡泡射击游戏", detail.mstrIntro);
		assertEquals(3, detail.mImageInfoList.size());

		String url = detail.mImageInfoList.get(2).mstrUrl;
		// The same URL is requested twice; the first result must echo the URL and the second must
		// succeed.
		DSManager.Instance().GetImage(url, mResults);
		DSManager.Instance().GetImage(url, mResults);
		ImageResult first = mResults.Await();
		ImageResult second = mResults.Await();
		assertEquals(url, first.mstrDownUrl);
		assertEquals(1, second.miNetError);
		byte[] head = new byte[4];
		// Bytes 1 to 3 of a PNG file read PNG.
		new FileInputStream(first.mstrLocalPath).read(head);
		assertEquals("PNG", new String(head, 1, 3));
	}

	@Test
	public void updateChecksCompareTheInstalledVersions() throws Exception {
		// Both packages are installed at version 2; only one is expected to have a newer server
		// version, 5.
		install("com.ky.game.link", 2);
		install("com.ky.tool.note", 2);
		DSManager.Instance().AppUpdateCheck(mResults);
		AppUpdateResult updates = mResults.Await();
		assertEquals(1, updates.moAppUpdateList.size());
		assertEquals("5", updates.moAppUpdateList.get(0).mstrNewVersion);
		// The update list is also kept for GetAppUpdateList.
		assertEquals(updates.moAppUpdateList, DSManager.Instance().GetAppUpdateList());

		DSManager.Instance().SelfUpdateCheck(mResults);
		QSUpdateResult self = mResults.Await();
		assertTrue(self.mbHasUpdate);
		// The self-update result is kept the same way.
		assertEquals("2", DSManager.Instance().GetQSUpdateResult().mstrVer);
	}

	@Test
	public void unreachableServerAnswersANetError() throws Exception {
		// Points the server at a loopback address where the test expects nothing to answer; both
		// the direct result and the kept self-update result must carry an error.
		ConfigManager.Instance().setValue(ConfigConstant.KEY_SERVER, "127.0.0.1:1");
		DSManager.Instance().GetMarketClass(mResults);
		assertNotEquals(1, mResults.Await().miNetError);
		assertNotEquals(1, DSManager.Instance().GetQSUpdateResult().miNetError);
	}

	@Test
	public void recentAppsKeepTheirPositions() {
		DSManager ds = DSManager.Instance();
		// With 3 as the last argument, the list holds three entries: re-adding a moves it to the
		// front, and adding d drops the oldest entry, b.
		ds.AddToRecentDB("a", "A", "a", 3);
		ds.AddToRecentDB("b", "B", "b", 3);
		ds.AddToRecentDB("c", "C", "c", 3);
		assertEquals("c b a", names(ds.GetAllRecentListFromDB()));
		ds.AddToRecentDB("a", "A", "a", 3);
		assertEquals("a c b", names(ds.GetAllRecentListFromDB()));
		ds.AddToRecentDB("d", "D", "d", 3);
		assertEquals("d a c", names(ds.GetAllRecentListFromDB()));
		// Moves the entry at index 0, d, to index 2.
		ds.ChangeRecentPosFromDB(0, 2);
		assertEquals("a c d", names(ds.GetAllRecentListFromDB()));
		// Deletion works by package and activity or by position; after c is removed and then a at
		// index 0, only d is left, renumbered to 0.
		ds.DeleteRecentAppFromDB("c", "C");
		ds.DeleteRecentAppFromDB(0);
		assertEquals("d", names(ds.GetAllRecentListFromDB()));
		assertEquals(0, ds.GetAllRecentListFromDB().get(0).miPos);
	}

	@Test
	public void pushedResultsReachTheirListeners() throws Exception {
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APPINSTALL, mResults);
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_NETCONNCT, mResults);
		// A package-removed broadcast must reach the install listener as an uninstall result.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.ky.game.link")));
		InstallResult removed = mResults.Await();
		assertEquals("com.ky.game.link", removed.mstrPakageID);
		assertTrue(!removed.mbIsInstall);

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(IDSManager.DS_TYPE.E_DS_NETCONNCT, mResults.Await().miType);

		// Once the install listener is removed, an install error must deliver nothing.
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_APPINSTALL, mResults);
		DSManager.Instance().AppInstallError("com.ky.game.link");
		StandIn.WaitFor(() -> true);
		assertTrue(mResults.mList.isEmpty());
	}

	/**
	 * Registers a package with Robolectric's shadow package manager so that update checks see it
	 * at the given version; for example, 2 gets version name 2.0.
	 */
	static void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.versionName = versionCode + ".0";
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static String names(ArrayList<AppRecentInfo> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			// Every entry's miPos must equal its index, so positions stay contiguous after each
			// change.
			assertEquals(i, list.get(i).miPos);
			sb.append(i > 0 ? " " : "").append(list.get(i).mstrPakageID);
		}
		return sb.toString();
	}
}
