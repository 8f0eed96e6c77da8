package com.ky.launcher;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the system wallpaper service: Robolectric 4.18.1 cannot load its own wallpaper shadow on
 * SDK 35, so this one takes its place (robolectric.properties) and keeps the wallpaper that is set.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {

	/**
	 * Static so the wallpaper survives across WallpaperManager instances within one test. The
	 * resetter clears it before the next test.
	 */
	private static Drawable sWallpaper;

	@Implementation
	protected Drawable getDrawable() {
		// Null until setResource has been called in this test.
		return sWallpaper;
	}

	@Implementation
	protected void setResource(int resid) {
		sWallpaper = RuntimeEnvironment.getApplication().getDrawable(resid);
	}

	@Resetter
	public static void reset() {
		sWallpaper = null;
	}
}
