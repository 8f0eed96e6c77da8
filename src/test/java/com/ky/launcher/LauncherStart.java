/*
 * Runs the launcher end to end in one test method. It resolves the home activity, starts a first
 * Launcher, and, when that first Launcher opens the guide, runs the guide to get the intent for
 * the real start. After pages and net apps have loaded, it prints each page's first screen and the
 * dock, then renders the decor view into a PNG.
 */
package com.ky.launcher;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;

import com.ky.launcher.dataThing.Info_BaseApps;
import com.ky.launcher.dataThing.Info_HotSeat;
import com.ky.launcher.dataThing.LogicLayer;
import com.ky.launcher.setting.GuideActivity;
import com.ky.launcher.viewThing.CellLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The program's start, no test (the default test run leaves it out): mvn -B test -Dtest=LauncherStart
 * Starts the market server's stand-in, points the server setting at it, launches the Launcher as the
 * system would from its manifest entry (through the first-run guide), prints what the home screen
 * shows and saves a picture of it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

	@Test
	public void start() throws Exception {
		StandIn.Start();
		StandIn.InstallPhoneApps();
		// setPackage limits resolveActivity to this app's own home entry.
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
		System.out.println("home activity: " + entry.activityInfo.name);

		Launcher first = Robolectric.buildActivity(Launcher.class, home).setup().get();
		// A first Launcher that starts an activity is treated as a first run; enter(null) on the
		// guide yields the home intent for the second start.
		Intent guide = Shadows.shadowOf(first).getNextStartedActivity();
		if (guide != null) {
			System.out.println("first run: " + guide.getComponent().getShortClassName());
			GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
			guideActivity.enter(null);
			// When nothing is started, home stays the original intent.
			home = Shadows.shadowOf(guideActivity).getNextStartedActivity();
		}
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, home).setup();
		final Launcher launcher = controller.get();
		// Waits for more than two pages and for net apps on the page at index 1.
		StandIn.WaitFor(() -> launcher.mWorkspace.m_listWorkspace.size() > 2
				&& launcher.mWorkspace.m_listWorkspace.get(1).m_curNaviDetail.GetNetAppsCount() > 0);
		// Then runs the main looper for 2 more seconds before reading the screen.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		for (CellLayout cell : launcher.mWorkspace.m_listWorkspace) {
			StringBuilder sb = new StringBuilder("page " + cell.getPageId() + " [" + cell.mNaviNameView.getText() + "]:");
			// Stops at GetAppCountPerPage so that only one screen per page is printed; net apps
			// are marked "(net)".
			for (int i = 0; i < cell.m_curNaviDetail.getAllAppsCount() && i < launcher.GetAppCountPerPage(); i++) {
				Info_BaseApps app = cell.m_curNaviDetail.getInfo_BaseAppsByPosition(i);
				sb.append(' ').append(app.getLabel()).append(app.getAppsType() == Info_BaseApps.APPS_TYPE_NET_APP ? "(net)" : "");
			}
			System.out.println(sb);
		}
		StringBuilder dock = new StringBuilder("dock:");
		// The dock is read from LogicLayer's hot seat list, not from the views.
		for (Info_HotSeat seat : LogicLayer.Instance(null).mAllList.mListHotSeatInfo)
			dock.append(' ').append(seat.mLabel);
		System.out.println(dock);

		View root = launcher.getWindow().getDecorView();
		// With NATIVE graphics mode, drawing yields real pixels; the bitmap takes the decor view's
		// laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File("target/home.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved to " + png.getPath());
	}
}
