/*
 * Reads display size in pixels plus the system status bar and navigation bar heights into a
 * ScreenMetrics.
 */
package com.ky.launcher.ConfigManager;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class getScreenMetricsUtils {

	// 屏幕宽高、状态栏高度和底部导航栏高度
	public static ScreenMetrics getScreenMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Resources res = activity.getResources();
		return new ScreenMetrics(dm.widthPixels, dm.heightPixels,
				getSystemDimen(res, "status_bar_height"), getSystemDimen(res, "navigation_bar_height"));
	}

	private static int getSystemDimen(Resources res, String name) {
		int id = res.getIdentifier(name, "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimen, and the height then falls
		// back to 0.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
