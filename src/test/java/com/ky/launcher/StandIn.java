package com.ky.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Contacts;
import android.view.View;

import com.ky.launcher.ConfigManager.ConfigConstant;
import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.DSManager.DSResult;
import com.ky.launcher.DSManager.IDSCallBack;
import com.ky.launcher.DSManager.IDSManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import marketserver.MarketServer;

/** The tests' side of the market server's stand-in: starts it once, points the server setting at it, waits for answers. */
public class StandIn {

	/**
	 * Shared by every test in the JVM and started only once.
	 */
	public static MarketServer mServer;

	public static MarketServer Start() throws Exception {
		// Port 0 lets the server take any free port. The catalogue path is relative to the working
		// directory.
		if (mServer == null)
			mServer = MarketServer.start(0, new File("stubs/market-server/catalogue.txt"));
		// Clears any speed limit a previous test left behind.
		mServer.mBytesPerSecond = 0;
		// The server setting is host:port on loopback, written on each start because the config
		// belongs to the fresh application.
		ConfigManager.Instance().setValue(ConfigConstant.KEY_SERVER, "127.0.0.1:" + mServer.port());
		return mServer;
	}

	/** the stand-in started, the phone's apps installed, the first-run guide already seen */
	public static MarketServer Phone() throws Exception {
		MarketServer server = Start();
		InstallPhoneApps();
		ConfigManager.Instance().setValue(ConfigConstant.KEY_FIRSTENTER, false);
		return server;
	}

	/** the phone's apps: dial, contacts, browser, messages, camera, calculator and an old link game */
	public static void InstallPhoneApps() {
		// Each app gets a filter for the intent the launcher fires at it, so that intent resolves
		// to this package.
		Install("com.android.dialer", "拨号", 1, new IntentFilter(Intent.ACTION_DIAL));
		IntentFilter contacts = new IntentFilter(Intent.ACTION_VIEW);
		contacts.addDataScheme(Contacts.People.CONTENT_URI.getScheme());
		contacts.addDataAuthority(Contacts.People.CONTENT_URI.getAuthority(), null);
		Install("com.android.contacts", "联系人", 1, contacts);
		IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
		browser.addDataScheme("http");
		Install("com.android.browser", "浏览器", 1, browser);
		IntentFilter sms = new IntentFilter(Intent.ACTION_MAIN);
		try {
			// addDataType declares a checked exception, which a fixed type is not expected to
			// throw.
			sms.addDataType("vnd.android-dir/mms-sms");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new IllegalStateException(e);
		}
		Install("com.android.mms", "短信", 1, sms);
		Install("com.android.camera", "相机", 1);
		Install("com.android.calculator2", "计算器", 1);
		Install("com.ky.game.link", "连连看", 2);
	}

	/** installs an app with a launcher activity and the filters given */
	public static void Install(String pkg, String label, int versionCode, IntentFilter... filters) {
		ApplicationInfo app = new ApplicationInfo();
		app.packageName = pkg;
		app.nonLocalizedLabel = label;
		// The icon id only serves as a key. Each package maps it to its own 48×48 bitmap in
		// MarketServer.colour(pkg), so icons of different packages differ.
		app.icon = R.drawable.app_icon;
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.versionName = versionCode + ".0";
		info.applicationInfo = app;
		ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		icon.eraseColor(MarketServer.colour(pkg));
		pm.addDrawableResolution(pkg, app.icon, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon));
		ActivityInfo activity = pm.addActivityIfNotPresent(cn);
		activity.nonLocalizedLabel = label;
		activity.applicationInfo = app;
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(cn, main);
		for (IntentFilter filter : filters) {
			// startActivity resolves implicit intents only to activities with CATEGORY_DEFAULT.
			// This changes the caller's filter object.
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			pm.addIntentFilterForActivity(cn, filter);
		}
	}

	/** the active network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE */
	public static void SetNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * runs the main looper for this long, drawing the window every frame as a screen would
	 * (Robolectric does not draw it, and scrolls and animations advance when it is drawn)
	 */
	public static void Run(Activity activity, long ms) {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, since createBitmap throws for a zero width or
		// height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// Runs whole 20 ms frames: 100 ms draws 5 frames, 30 ms draws 2 (40 ms of looper time),
		// and 0 draws none.
		for (long t = 0; t < ms; t += 20) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			root.draw(canvas);
		}
	}

	/** the activity that the last one started, as the system would start it */
	public static <T extends Activity> T Next(Activity from, Class<T> cls) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		// If nothing was started the intent is null and this throws NullPointerException.
		if (!cls.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError(intent + " started instead of " + cls.getName());
		// setup drives create, start and resume, so the returned activity has its views laid out.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** runs the main looper until the condition holds */
	public static void WaitFor(Callable<Boolean> condition) throws Exception {
		// The limit is 30 s of wall-clock time. The 10 ms sleep lets server and worker threads
		// run, and each pass advances the main looper 50 ms.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	/** collects the results it is called back with */
	public static class Results implements IDSCallBack {
		/**
		 * Holds results in the order they were called back.
		 */
		public final List<DSResult> mList = new ArrayList<DSResult>();

		@Override
		public void OnCallBack(IDSManager.DS_TYPE aeType, DSResult aoResult) {
			mList.add(aoResult);
		}

		@SuppressWarnings("unchecked")
		public <T extends DSResult> T Await() throws Exception {
			// Takes the oldest result, waiting up to 30 s for one.
			WaitFor(() -> !mList.isEmpty());
			return (T) mList.remove(0);
		}
	}
}
